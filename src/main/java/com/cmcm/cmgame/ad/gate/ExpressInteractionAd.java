/*
 * Loads template interstitial ads through the ad SDK and shows them over an activity.
 * loadInteractionAd requests one ad, stores it in expressAd, binds the shared interaction listener
 * and starts rendering. show displays the stored ad and at once requests the next one, which
 * replaces expressAd when it loads. When show finds no ad yet, renderState is set to 2 and the
 * next successful render shows the ad.
 */
package com.cmcm.cmgame.ad.gate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.ConfigUtils;

import java.util.List;

/**
 * 模板插屏
 */

public class ExpressInteractionAd {
    private static final String TAG = "gamesdk_ExpressInterac";
    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    private TTNativeExpressAd.AdInteractionListener interactionListener;
    private Activity activity;
    private String adCodeId;
    private String gameName;
    private AdSlot adSlot;
    // 1 : 已展示
    // 2 : 待展示，渲染成功后展示
    // 3 : 未初始化
    private int renderState = 3;
    private String gameId;

    public ExpressInteractionAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Repeats the last request with the stored code id, game id and game name, either to serve a
     * pending show or to preload after one.
     */
    private void reloadAd() {
        loadInteractionAd(adCodeId, gameId, gameName);
    }

    public void loadInteractionAd(String adId, String gameAppId, String gameName) {
        if (TextUtils.isEmpty(adId)) {
            LogUtils.debug(TAG, "loadInteraction codeId is empty");
            return;
        }
        LogUtils.debug(TAG, "loadInteraction ADId:" + adId);
        // Width 320 and height 0 are used only when no interstitial config exists.
        int width = 320; // 默认值
        int height = 0; // 默认值

        if (AdConfig.getInteractionConfig() != null) {
            height = AdConfig.getInteractionConfig().getExpress_height();
            width = AdConfig.getInteractionConfig().getExpress_width();
        }
        // A new slot is built only the first time or when the code id changes; the null check
        // short-circuits before adCodeId is read on the first call.
        if (adSlot == null || !this.adCodeId.equals(adId)) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setExpressViewAcceptedSize(width, height)
                    .setImageAcceptedSize(640, 320)
                    .setSupportDeepLink(true)
                    .setAdCount(1).build();
        }
        this.adCodeId = adId;
        this.gameName = gameName;
        this.gameId = gameAppId;
        // 创建TTAdNative对象
        if (adNative == null) {
            // The client is created lazily; a failed creation skips this load, and the next call
            // tries again.
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(activity);
            } catch (Exception e) {
                Log.e(TAG, "loadInteraction ", e);
                AdErrorReporter.reportError("createAdNative-\u6a21\u677f\u63d2\u5c4f", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }

        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.debug(TAG, "loadInteraction  onError - code: " + code + " message: " + message);
                reportAdEvent((byte) 21);
                AdErrorReporter.reportError("onError-\u6a21\u677f\u63d2\u5c4f", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // expressAd is replaced as soon as a load arrives, before rendering finishes, so
                // show can use it from that moment. The list is cleared after its first entry is
                // taken.
                if (!ads.isEmpty()) {
                    LogUtils.debug(TAG, "loadInteraction load success express : " + ads.size());
                    expressAd = ads.get(0);
                    bindListener(expressAd);
                    expressAd.render();
                    ads.clear();
                }
            }
        });
    }

    /**
     * Every loaded ad shares one listener instance, which is created lazily on the first bind.
     */
    private void bindListener(TTNativeExpressAd ad) {
        if (ad == null) {
            return;
        }

        if (interactionListener == null) {
            initInteractionListener();
        }

        ad.setExpressInteractionListener(interactionListener);
    }

    private void initInteractionListener() {
        interactionListener = new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                LogUtils.debug(TAG, "onAdDismiss");
                ConfigUtils.reportAdEvent(gameName,8,3);
            }

            @Override
            public void onAdClicked(View view, int type) {
                reportAdEvent((byte) 2);
                ConfigUtils.reportAdEvent(gameName,8,2);
            }

            @Override
            public void onAdShow(View view, int type) {
                reportAdEvent((byte) 1);
                ConfigUtils.reportAdEvent(gameName,8,1);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                reportAdEvent((byte) 40);
                LogUtils.debug(TAG, "express onRenderFail:" + code + ":" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Only a show that found no ad (state 2) is completed here; renders of preloaded
                // ads do nothing more.
                if (renderState == 2) {
                    showInteraction(activity);
                }
            }
        };
    }

    /**
     * Returns true when the stored ad was shown. It returns false when none has loaded yet (a load
     * starts and the ad shows after rendering) or when showing threw.
     */
    public boolean show() {
        return showInteraction(activity);
    }

    private boolean showInteraction(Activity activity) {
        LogUtils.debug(TAG, "bindAd");
        if (expressAd == null) {
            renderState = 2;
            reloadAd();
            return false;
        }

        try {
            renderState = 1;
            // After showing, a new request is made at once; its ad replaces expressAd when it
            // arrives.
            expressAd.showInteractionExpressAd(activity);
            //请求下一个实例
            reloadAd();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "context", e);
            return false;
        }
    }

    /**
     * Clears the activity, listener and SDK client; expressAd and adSlot are kept.
     */
    public void release() {
        activity = null;
        interactionListener = null;
        adNative = null;
    }

    /**
     * Reports each event with the game id, current code id and fixed labels; the byte is the event
     * code from the caller.
     */
    private void reportAdEvent(byte event) {
        new gamemoneysdk_sdk_ad_action().doReportEx(gameId, adCodeId, "", event, "\u6a21\u677f\u63d2\u5c4f",
                gameId, "\u6a21\u677f\u63d2\u5c4f", "\u7a7f\u5c71\u7532");
    }
}
