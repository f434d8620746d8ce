/* Stand-in for the Pangle (ByteDance) ad SDK: no network, it hands out a local placeholder ad (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Every slot asked for, oldest first. */
    public static final List<AdSlot> requested = new ArrayList<>();
    /** A test hook: while set, feed and template loads answer an empty list (no fill). */
    public static boolean noFill;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    /**
     * Fill is decided locally in this stub: a code id of digits only gets an ad and any other id
     * gets error 40006, whereas the Pangle SDK asks its ad server.
     */
    static boolean hasAd(String codeId) {
        return codeId != null && codeId.matches("[0-9]+");
    }

    static final int NO_AD = 40006;

    static String noAd(AdSlot slot) {
        return "代码位ID不存在: " + slot.getCodeId();
    }

    /**
     * Every load is recorded, then answered later on the main looper with local ads and no network
     * request, so callbacks arrive only once the looper runs.
     */
    private void post(AdSlot slot, Runnable load) {
        requested.add(slot);
        MAIN.post(load);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        post(slot, new Runnable() {
            @Override
            public void run() {
                if (!hasAd(slot.getCodeId())) {
                    listener.onError(NO_AD, noAd(slot));
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        post(slot, new Runnable() {
            @Override
            public void run() {
                if (!hasAd(slot.getCodeId())) {
                    listener.onError(NO_AD, noAd(slot));
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    private List<TTNativeExpressAd> expressAds(AdSlot slot) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; !noFill && i < Math.max(1, slot.getAdCount()); i++) {
            ads.add(new TTNativeExpressAd(context, slot));
        }
        return ads;
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        post(slot, new Runnable() {
            @Override
            public void run() {
                if (!hasAd(slot.getCodeId())) {
                    listener.onError(NO_AD, noAd(slot));
                    return;
                }
                listener.onNativeExpressAdLoad(expressAds(slot));
            }
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        post(slot, new Runnable() {
            @Override
            public void run() {
                if (!hasAd(slot.getCodeId())) {
                    listener.onError(NO_AD, noAd(slot));
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new TTNativeAd(slot));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        post(slot, new Runnable() {
            @Override
            public void run() {
                if (!hasAd(slot.getCodeId())) {
                    listener.onError(NO_AD, noAd(slot));
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; !noFill && i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new TTFeedAd(slot));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }
}
