/*
 * Loads one interstitial express ad from the TT ad SDK while an H5 game is loading, and shows it
 * over the BaseH5GameActivity once it renders, unless the game's quit dialog is open. loadAd
 * reuses or rebuilds the AdSlot, creates the TTAdNative lazily and requests a single ad. The load
 * callback keeps the first ad, attaches a shared listener and calls render. onRenderSuccess then
 * calls showAd. The listener type adds a dismiss callback, and every event is reported with
 * category 11 to ConfigUtils alongside reportEvent.
 */
package com.cmcm.cmgame.ad.gate;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.activity.BaseH5GameActivity;
import com.cmcm.cmgame.ad.AdShowListener;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.ConfigUtils;

import java.util.List;

public class H5InteractionAd {

    private static final String TAG = "gamesdk_gload_AD";
    /**
     * Created lazily in loadAd and reused across loads until release.
     */
    private TTAdNative adNative;
    /**
     * Code id of the previous request. It decides whether adSlot can be reused and is included in
     * every report.
     */
    private String adId;
    private String reportId = "";
    private String gameName = "";    //游戏名称

    /**
     * Held as BaseH5GameActivity rather than a plain Activity so showAd can query
     * isQuitDialogShowing.
     */
    private BaseH5GameActivity activity;
    /**
     * Rebuilt only when it is missing or when the code id differs from the last load.
     */
    private AdSlot adSlot;
    private TTNativeExpressAd expressAd;
    /**
     * Built once by initListener and shared by every ad this instance loads.
     */
    private TTNativeExpressAd.AdInteractionListener interactionListener;

    //广告展示回调接口
    private AdShowListener showListener;

    public H5InteractionAd(BaseH5GameActivity activity) {
        this.activity = activity;

    }

    public void setShowListener(AdShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Ignores an empty or null id. Otherwise starts an asynchronous load whose result is handled
     * by the listener passed below.
     */
    public void loadAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            LogUtils.debug(TAG, "loadInteraction codeId is empty");
            return;
        }
        LogUtils.debug(TAG, "loadInteraction ADId:" + adId);

        //传入的参数
        float expressHeight = 0;
        // Defaults of 320 wide and 0 high apply only when AdConfig has no express config.
        float expressWidth = 320;
        if (AdConfig.getExpressConfig() != null) {
            expressHeight = AdConfig.getExpressConfig().getExpress_height();
            expressWidth = AdConfig.getExpressConfig().getExpress_width();
        }
        // The null check on adSlot runs first, so this.adId, which is null before the first load,
        // is never read. A repeated id reuses the slot; a new id rebuilds it.
        if (adSlot == null || !this.adId.equals(adId)) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setExpressViewAcceptedSize(expressWidth, expressHeight)
                    .setImageAcceptedSize(640, 320)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .build();
        }

        //请求广告信息
        this.adId = adId;
        // A failure while creating the loader is logged and reported, and the load then stops here
        // without any callback.
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(activity);
            } catch (Exception e) {
                Log.e("TAG", "context", e);
                AdErrorReporter.reportError("createAdNative-游戏加载模板插屏", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.debug(TAG, "loadInteraction  onError - code: " + code + " message: " + message);
                reportEvent((byte) 21);
                AdErrorReporter.reportError("onError-游戏加载模板插屏", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                // An empty list is ignored, so nothing renders and the previous expressAd stays.
                if (ttNativeExpressAds.isEmpty()) {
                    return;
                }
                LogUtils.debug(TAG, "loadInteraction load success express : " + ttNativeExpressAds.size());
                // Only the first ad is taken, consistent with setAdCount(1).
                expressAd = ttNativeExpressAds.get(0);
                // Attaching before render matters, because display is driven by onRenderSuccess on
                // this listener.
                attachListener(expressAd);
                expressAd.render();
                ttNativeExpressAds.clear();
            }
        });
    }

    /**
     * Skips a null ad and creates the shared listener on first use.
     */
    private void attachListener(TTNativeExpressAd ad) {
        if (ad == null) {
            return;
        }
        if (interactionListener == null) {
            initListener();
        }
        ad.setExpressInteractionListener(interactionListener);
    }


    private void initListener() {

        // Each show and click is sent both to reportEvent and to ConfigUtils with category 11. A
        // dismiss is sent only to ConfigUtils, with action 3.
        interactionListener = new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdDismiss() {
                LogUtils.debug(TAG, "onAdDismiss");
                ConfigUtils.reportAdEvent(reportId, 11, 3);
            }

            @Override
            public void onAdClicked(View view, int type) {
                reportEvent((byte) 2);
                ConfigUtils.reportAdEvent(reportId, 11, 2);
            }

            @Override
            public void onAdShow(View view, int type) {
                reportEvent((byte) 1);
                ConfigUtils.reportAdEvent(reportId, 11, 1);
                // The optional external show listener is notified after the reports.
                if (showListener != null) {
                    showListener.onAdShow();
                }

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                reportEvent((byte) 40);
                LogUtils.debug(TAG, "express onRenderFail:" + code + ":" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                showAd();
            }
        };
    }

    /**
     * Returns true both when the ad is shown and when it is skipped because the quit dialog is
     * open. Returns false only when no ad has loaded or when an exception occurs.
     */
    private boolean showAd() {
        LogUtils.debug(TAG, "bindAd");
        if (expressAd == null) {
            return false;
        }
        try {
            //退出弹框显示时，不显示插屏广告
            if (activity.isQuitDialogShowing()) {
                LogUtils.debug(TAG, "isQuitDialogIsShowing");
            } else {
                LogUtils.debug(TAG, "showGameLooading_EIAD");
                expressAd.showInteractionExpressAd(activity);
            }
            return true;
        } catch (Exception e) {
            Log.e("TAG", "context", e);
        }
        return false;
    }


    /**
     * Clears the activity, listener and native loader. After this, showAd would fail on the null
     * activity, and that failure is caught as an exception.
     */
    public void release() {
        activity = null;
        interactionListener = null;
        adNative = null;
    }

    /**
     * Reports the action byte with the game name, ad id and the fixed placement labels for this ad
     * type.
     */
    private void reportEvent(byte act) {
        (new gamemoneysdk_sdk_ad_action()).doReportEx(gameName, adId, "", act, "游戏加载模板插屏", gameName, "模板插屏",
                "穿山甲");
    }
}
