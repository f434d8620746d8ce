/*
 * Keeps at most one preloaded native ad. loadAd stores the ad id and game, creates the ad client
 * once, and requests a single banner, keeping the first result in ad. showAd fills the banner
 * layout from that ad, puts it in the container, registers clicks and impressions for reporting,
 * and at once preloads the next. If no ad is loaded yet, showAd requests one and sets
 * showWhenLoaded so the load callback shows it. setContainer must come before showAd; release
 * drops the container, the client and the ad.
 */
package com.cmcm.cmgame.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;

import java.util.Collections;
import java.util.List;

/**
 * 原生banner 广告: a native ad drawn as a strip in the game screen's banner container; the next one loads while
 * one shows.
 */
public class BannerAd {
    private static final String TAG = "gamesdk_NativeBanner";
    private ViewGroup container;
    private TTAdNative adNative;
    private TTNativeAd ad;
    private String adId;
    private String gameName;
    private String gameId;
    /**
     * Set when showAd finds no ad, so the load callback shows the ad that arrives. A successful
     * show or hide clears it.
     */
    private boolean showWhenLoaded;

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void loadAd(String adId, String gameName, String gameId) {
        this.adId = adId;
        this.gameName = gameName;
        this.gameId = gameId;
        // An empty ad id stops here after the fields are stored, so no client is created and
        // nothing loads.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        // The client is created once and reused. If creating it throws, the error is reported and
        // this load is abandoned; the next loadAd tries again.
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppContextHolder.getContext());
            } catch (Exception e) {
                AdErrorReporter.reportError("createAdNative-游戏原生banner", 0, e.getMessage());
                return;
            }
        }
        // One ad per request, asked for at a 640 by 100 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setNativeAdType(1) // banner
                .setImageAcceptedSize(640, 100)
                .setAdCount(1)
                .build();
        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.debug(TAG, "loadAd onError code: " + code + " message: " + message);
                // A failed load reports and logs the error but leaves showWhenLoaded as it is, so
                // a later successful load still shows.
                reportAdAction((byte) 21);
                AdErrorReporter.reportError("onError-游戏原生banner", code, message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // An empty or null result leaves the ad field unchanged.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first ad is kept, and a newer load overwrites an ad that has not been
                // shown yet.
                ad = ads.get(0);
                if (showWhenLoaded) {
                    showAd();
                }
            }
        });
    }

    /** Puts the loaded ad into the container and loads the next; without one it shows once the load comes in. */
    public boolean showAd() {
        // Without a container, nothing loads or shows.
        if (container == null) {
            return false;
        }
        if (ad == null) {
            showWhenLoaded = true;
            loadAd(adId, gameName, gameId);
            return false;
        }
        // The ad is taken out of the field before it is drawn, so the reload at the end refills
        // the field with a fresh ad and no ad is drawn twice.
        showWhenLoaded = false;
        TTNativeAd shown = ad;
        ad = null;
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.cmgame_sdk_native_banner_ad, container, false);
        ImageView icon = view.findViewById(R.id.cmgame_sdk_banner_ad_icon);
        // The icon is optional; without an image URL the icon view is left as the layout defines
        // it.
        if (shown.getIcon() != null && !TextUtils.isEmpty(shown.getIcon().getImageUrl())) {
            ImageLoader.loadImage(container.getContext(), shown.getIcon().getImageUrl(), icon);
        }
        ((TextView) view.findViewById(R.id.cmgame_sdk_banner_ad_title)).setText(shown.getTitle());
        ((TextView) view.findViewById(R.id.cmgame_sdk_banner_ad_desc)).setText(shown.getDescription());
        ((ImageView) view.findViewById(R.id.cmgame_sdk_banner_ad_logo)).setImageBitmap(shown.getAdLogo());
        // Replaces any banner shown earlier.
        container.removeAllViews();
        container.addView(view);
        container.setVisibility(View.VISIBLE);
        // The whole banner view is passed both as the click view and as the creative view.
        List<View> clickViews = Collections.<View>singletonList(view);
        shown.registerViewForInteraction(container, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                onClick();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                onClick();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                reportAdAction((byte) 1);
                ConfigUtils.reportAdEvent(gameName, 6, 1);
            }
        });
        // Preloads the ad for the next showAd call.
        loadAd(adId, gameName, gameId);
        return true;
    }

    private void onClick() {
        reportAdAction((byte) 2);
        ConfigUtils.reportAdEvent(gameName, 6, 2);
    }

    public void hide() {
        // Clearing the flag stops a pending load from showing the banner again after it has been
        // hidden.
        showWhenLoaded = false;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void release() {
        // After release, showAd returns false until a new container is set, and loadAd creates a
        // new client.
        container = null;
        adNative = null;
        ad = null;
    }

    private void reportAdAction(byte action) {
        new gamemoneysdk_sdk_ad_action().doReportEx(gameId, adId, "", action, "原生banner", gameId, "原生banner", "穿山甲");
    }
}
