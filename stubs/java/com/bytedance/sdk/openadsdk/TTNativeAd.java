/* Stand-in for the Pangle (ByteDance) ad SDK: no network, it hands out a local placeholder ad (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Collections;
import java.util.List;

/** A placeholder native ad: a title, a text, an icon and one image (a small solid picture held in the URL). */
public class TTNativeAd {
    static final String IMAGE_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGMwTpsJRAwQCgAf7gTJ/qZDUgAAAABJRU5ErkJggg==";
    /** A test hook: while cleared, ads come without an image list, as a video ad does. */
    public static boolean withImages = true;
    private final AdSlot slot;

    TTNativeAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return "示例广告 " + slot.getCodeId();
    }

    public String getDescription() {
        return "本地占位广告，点击查看详情";
    }

    public TTImage getIcon() {
        return new TTImage(IMAGE_URL);
    }

    public List<TTImage> getImageList() {
        return withImages ? Collections.singletonList(new TTImage(IMAGE_URL)) : null;
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    /** 3: opens a landing page (4 would be an app download). */
    public int getInteractionType() {
        return 3;
    }

    /** 3: one large image. */
    public int getImageMode() {
        return 3;
    }

    /** Runs once the view is on screen: an ad counts as shown when the user can see it. */
    static void whenShown(final View view, final Runnable shown) {
        if (view.isShown()) {
            shown.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.isShown()) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    shown.run();
                }
            }
        });
    }

    /** A tap on a creative view is a creative click, on the rest of the container a click; the ad counts as shown once it is on screen. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final List<View> creativeViews,
                                           final AdInteractionListener listener) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, TTNativeAd.this);
            }
        });
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (creativeViews.contains(v)) {
                        listener.onAdCreativeClick(v, TTNativeAd.this);
                    } else {
                        listener.onAdClicked(v, TTNativeAd.this);
                    }
                }
            });
        }
        whenShown(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }
}
