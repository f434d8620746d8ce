/*
 * Loads template banner ads through the ad SDK and places the rendered view into a container
 * supplied by the host. loadBannerAd requests one ad, binds the shared interaction and dislike
 * callbacks to it and starts rendering; onRenderSuccess keeps the resulting view in adView. showAd
 * puts adView into the container and at once requests the next ad, so a view is usually ready for
 * the following call. renderState links the two paths: 2 means a show found no view and is
 * waiting, 1 means a view was placed, and 3 means hidden or not started. setContainer must be
 * called before showAd can succeed.
 */
package com.cmcm.cmgame.ad.gate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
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
 * 模板banner 广告
 */

public class ExpressBannerAd {
    private static final String TAG = "gamesdk_ExpressBanner";
    private TTAdNative adNative;
    private TTNativeExpressAd.ExpressAdInteractionListener interactionListener;
    private View adView;
    private Activity activity;
    private String adCodeId;
    private String gameName;
    private AdSlot adSlot;
    private ViewGroup container;
    // 1 : 已展示
    // 2 : 待展示，渲染成功后展示
    // 3 : 未初始化或已隐藏
    private int renderState = 3;

    public ExpressBannerAd(Activity activity) {
        this.activity = activity;
    }

    public void setContainer(ViewGroup viewGroup) {
        container = viewGroup;
    }

    private String gameId;

    /**
     * Repeats the last request with the stored code id, game id and game name; used both to fill a
     * pending show and to preload after a show.
     */
    private void reloadAd() {
        loadBannerAd(adCodeId, gameId, gameName);
    }

    public void loadBannerAd(String adId, String gameAppId, String gameName) {
        if (TextUtils.isEmpty(adId)) {
            LogUtils.debug(TAG, "loadBannerAd codeId is empty");
            return;
        }
        LogUtils.debug(TAG, "loadBannerAd ADId:" + adId);
        // The defaults of 320 by 0 apply only when no banner config exists; otherwise both sizes
        // come from the config.
        int width = 320;
        int height = 0;

        if (AdConfig.getBannerConfig() != null) {
            width = AdConfig.getBannerConfig().getExpress_width();
            height = AdConfig.getBannerConfig().getExpress_height();
        }
        // The slot is rebuilt only on first use or when the code id changes, so a new configured
        // size with the same code id keeps the old slot. On the first call adSlot is null, so the
        // test short-circuits and the unset adCodeId is never compared.
        if (adSlot == null || !this.adCodeId.equals(adId)) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setExpressViewAcceptedSize(width, height)
                    .setImageAcceptedSize(640, 320)
                    .setSupportDeepLink(true)
                    .setAdCount(1).build();
        }
        this.adCodeId = adId;
        this.gameId = gameAppId;
        this.gameName = gameName;
        // 创建TTAdNative对象
        if (adNative == null) {
            // The SDK client is created once and then reused. If creation throws or yields null,
            // this load is skipped and the next call tries again.
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(activity);
            } catch (Exception e) {
                Log.e("TAG", "context", e);
                AdErrorReporter.reportError("createAdNative-\u6a21\u677fbanner", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.debug(TAG, "loadExpressBannerAd  onError - code: " + code + " message: " + message);
                reportAdEvent((byte) 21);
                AdErrorReporter.reportError("onError-\u6a21\u677fbanner", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is used: it gets the callbacks, starts rendering and is
                // removed from the list. Its view arrives later in onRenderSuccess.
                if (!ads.isEmpty()) {
                    LogUtils.debug(TAG, "load success express : " + ads.size());
                    bindDislikeCallback(ads);
                    ads.get(0).render();
                    ads.remove(0);
                }
            }
        });
    }

    private void bindDislikeCallback(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        if (interactionListener == null) {
            initInteractionListener();
        }
        TTAdDislike.DislikeInteractionCallback dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                LogUtils.debug(TAG, "express dislike:" + value);
                // This empties the container and drops adView when it is the view shown there, so a
                // later showAd does not add the disliked view again.
                if (container.indexOfChild(adView) > -1) {
                    adView = null;
                }
                container.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
        // The listener and dislike callback go only on the first ad, the same one the load
        // callback renders.
        if (ads.size() > 0) {
            ads.get(0).setExpressInteractionListener(interactionListener);
            ads.get(0).setDislikeCallback(activity, dislikeCallback);
        }
    }

    private void initInteractionListener() {
        interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                reportAdEvent((byte) 2);
                ConfigUtils.reportAdEvent(gameName, 7,2);
            }

            @Override
            public void onAdShow(View view, int type) {
                reportAdEvent((byte) 1);
                ConfigUtils.reportAdEvent(gameName, 7,1);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                reportAdEvent((byte) 40);
                LogUtils.debug(TAG, "express onRenderFail:" + code + ":" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Each render replaces adView, even while an earlier view is still in the
                // container; that view stays on screen until the next showAd swaps it.
                adView = view;
                // Example: showAd with no view sets state 2 and loads; this render then shows the
                // view, sets state 1 and preloads; the preloaded view's render only stores it,
                // because the state is 1.
                if (renderState == 2) {
                    renderAdIntoContainer();
                }
            }
        };
    }

    /**
     * Setting state 3 cancels a pending show, so a render finishing after hide does not put the
     * view back or make the container visible.
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
            renderState = 3;
        }
    }

    /**
     * Returns true only when a ready view was placed. False means there is no container, no view
     * yet (a load starts and the view appears when it renders), or addView threw.
     */
    public boolean showAd() {
        if (container == null) {
            return false;
        }
        return renderAdIntoContainer();
    }

    private boolean renderAdIntoContainer() {
        if (container == null) {
            renderState = 3;
            return false;
        }

        if (adView == null) {
            renderState = 2;
            reloadAd();
            return false;
        }

        try {
            renderState = 1;
            // Old children are cleared before the new view is added, so the container holds one
            // banner at a time.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            //请求下一个实例
            reloadAd();
            return true;
        } catch (Exception e) {
            Log.e("TAG", "context", e);
            return false;
        }
    }

    /**
     * Clears the activity, listener and SDK client; adView, adSlot and the container are kept.
     */
    public void release() {
        activity = null;
        interactionListener = null;
        adNative = null;
    }

    /**
     * Every event is reported with the game id, the current code id and fixed label strings; the
     * byte is the event code each callback passes.
     */
    private void reportAdEvent(byte event) {
        new gamemoneysdk_sdk_ad_action().doReportEx(gameId, adCodeId, "", event, "\u6a21\u677fbanner",
                gameId, "\u6a21\u677fbanner", "\u7a7f\u5c71\u7532");
    }
}
