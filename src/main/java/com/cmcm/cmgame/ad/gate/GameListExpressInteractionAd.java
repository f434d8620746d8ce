/*
 * Requests one interstitial express ad from the TT ad SDK for the game list and shows it over the
 * activity as soon as it has rendered. loadAd builds or reuses an AdSlot, creates the TTAdNative
 * lazily and starts the request. The load callback keeps the first ad in expressAd, attaches the
 * shared interaction listener and calls render. onRenderSuccess then calls showAd. Shows, clicks,
 * load errors and render failures are reported through reportEvent, and shows and clicks also go
 * to ConfigUtils.reportAdEvent.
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
import com.cmcm.cmgame.ad.AdShowListener;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.ConfigUtils;

import java.util.List;

public class GameListExpressInteractionAd {

    private static final String TAG = "gamesdk_GL_EI_AD";

    /**
     * Created on the first loadAd and reused by later loads until release clears it.
     */
    private TTAdNative adNative;
    private String gameName = "";    //游戏名称
    private String reportId = "";
    /**
     * Code id of the last request. It is compared on the next load to decide whether adSlot can be
     * reused, and it is sent with every report.
     */
    private String adId;

    private Activity activity;
    /**
     * Cached request description. It is rebuilt only when it is null or when the requested code id
     * changes.
     */
    private AdSlot adSlot;
    /**
     * Most recently loaded ad. showAd reads it after rendering succeeds.
     */
    private TTNativeExpressAd expressAd;
    /**
     * One listener instance, built once by initListener and attached to every loaded ad.
     */
    private TTNativeExpressAd.ExpressAdInteractionListener interactionListener;

    //广告展示回调接口
    private AdShowListener showListener;

    public GameListExpressInteractionAd(Activity activity) {
        this.activity = activity;
    }

    public void setShowListener(AdShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * An empty or null id only logs and returns. Otherwise the load is asynchronous, and the
     * result arrives in the NativeExpressAdListener below.
     */
    public void loadAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            LogUtils.debug(TAG, "loadInteraction codeId is empty");
            return;
        }
        LogUtils.debug(TAG, "loadInteraction ADId:" + adId);

        //传入的参数
        float expressHeight = 0;
        // Width 320 and height 0 are used only when AdConfig has no express config; otherwise both
        // values come from that config.
        float expressWidth = 320;
        if (AdConfig.getExpressConfig() != null) {
            expressHeight = AdConfig.getExpressConfig().getExpress_height();
            expressWidth = AdConfig.getExpressConfig().getExpress_width();
        }
        // adSlot is tested first, so this.adId, which is still null before the first load, is
        // never dereferenced. For example, a first call with "A" builds the slot, a second call
        // with "A" reuses it, and a call with "B" rebuilds it.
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
        // If the SDK throws while creating the native loader, the error is logged and reported,
        // and the load is abandoned without any callback.
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(activity);
            } catch (Exception e) {
                Log.e(TAG, "context", e);
                AdErrorReporter.reportError("createAdNative-游戏列表模板插屏", 0, e.getMessage());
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
                AdErrorReporter.reportError("onError-游戏列表模板插屏", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                // An empty result returns without rendering, so nothing is shown and expressAd
                // keeps its previous value.
                if (ttNativeExpressAds.isEmpty()) {
                    return;
                }
                LogUtils.debug(TAG, "loadInteraction load success express : " + ttNativeExpressAds.size());
                // Only the first ad is used, which matches setAdCount(1) in the slot.
                expressAd = ttNativeExpressAds.get(0);
                // The listener must be attached before render, because showing happens only inside
                // its onRenderSuccess callback.
                attachListener(expressAd);
                expressAd.render();
                ttNativeExpressAds.clear();
            }
        });
    }

    /**
     * Null-safe. Builds the shared listener on first use.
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

        // Shows and clicks are reported twice: through reportEvent and through ConfigUtils with
        // category 10.
        interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                reportEvent((byte) 2);
                ConfigUtils.reportAdEvent(reportId, 10, 2);

            }

            @Override
            public void onAdShow(View view, int type) {
                reportEvent((byte) 1);
                ConfigUtils.reportAdEvent(reportId, 10, 1);
                // The external show listener is optional and is notified only after both reports.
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
     * Returns false when no ad has loaded or when the show call throws. Returns true once the show
     * call returns normally.
     */
    private boolean showAd() {
        LogUtils.debug(TAG, "bindAd");
        if (expressAd == null) {
            return false;
        }
        try {
            expressAd.showInteractionExpressAd(activity);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "context", e);
        }
        return false;
    }

    /**
     * Drops the activity, listener and native loader. adSlot and expressAd are kept.
     */
    public void release() {
        activity = null;
        interactionListener = null;
        adNative = null;
    }

    /**
     * Sends the action byte with the game name, ad id and the fixed placement labels for this ad
     * type.
     */
    private void reportEvent(byte act) {
        (new gamemoneysdk_sdk_ad_action()).doReportEx(gameName, adId, "",
                act, "游戏列表模板插屏", gameName, "模板插屏", "穿山甲");
    }
}
