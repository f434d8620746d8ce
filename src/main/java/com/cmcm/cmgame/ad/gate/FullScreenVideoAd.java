/*
 * Loads a full-screen video ad through the ad SDK, first reusing any ad returned by
 * FullScreenVideoHolder, and shows it on request while a RewardAdListener receives the playback
 * callbacks. Two flags gate loading: loading is true while a request is out, and hasAd is true
 * while an unshown ad is held. loadAd does nothing while either flag is set. show plays the held
 * ad and clears hasAd, and the close callback then loads the next ad. isReplenish, set by each
 * show, picks which label the reports and error messages carry.
 */
package com.cmcm.cmgame.ad.gate;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cmcm.cmgame.ad.RewardAdListener;
import com.cmcm.cmgame.ad.video.FullScreenVideoHolder;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;

/**
 * 填充全屏或者游戏内全屏视频
 */

public class FullScreenVideoAd {
    private static final String TAG = "gamesdk_FullScreen";

    private TTFullScreenVideoAd fullScreenAd = null;
    private String adId = "";
    private String gameName = "";
    private String gameId;
    /**
     * loading and hasAd are the only guards on loadAd; see canLoad.
     */
    private boolean loading = false;
    private boolean hasAd = false;
    private TTAdNative adNative;
    private AdSlot adSlot;
    private Activity activity;
    private boolean isReplenish = false;

    /**
     * 用户已经点击了bar
     */
    private boolean barClicked = false;
    /**
     * Set by each show call and may be null; every callback checks it before use.
     */
    private RewardAdListener rewardListener;

    /**
     * One listener instance is attached to every ad held here, so its barClicked and
     * videoCompleted state carries across ads until onAdShow resets it.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener adListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

        boolean videoCompleted = false;

        @Override
        public void onAdShow() {
            // The holder is told which ad is now on screen before anything is reported.
            FullScreenVideoHolder.getInstance().onAdShown(fullScreenAd);

            videoCompleted = false;
            barClicked = false;
            LogUtils.debug(TAG, "FullVideoAd show");
            reportAdEvent((byte) 1);
            ConfigUtils.reportAdEvent(gameId, 4,1);
            if (rewardListener != null) {
                rewardListener.onAdShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtils.debug(TAG, "FullVideoAd bar click");
            // Event 5 is reported only for the first bar click after each show; every click
            // reports event 2.
            if (!barClicked) {
                reportAdEvent((byte) 5);
            }
            barClicked = true;
            reportAdEvent((byte) 2);
            ConfigUtils.reportAdEvent(gameId, 4,2);
            if (rewardListener != null) {
                rewardListener.onAdClick();
            }
        }

        // Closing is where the next ad is requested. show already cleared hasAd, so canLoad lets
        // this load through unless a request is still running.
        @Override
        public void onAdClose() {
            LogUtils.debug(TAG, "FullVideoAd close");
            reportAdEvent((byte) 20);
            ConfigUtils.reportAdEvent(gameId, 4,3);
            if (rewardListener != null) {
                rewardListener.onAdClose();
            }
            //请求下一个实例
            loadAd(adId, gameName, gameId);
        }

        @Override
        public void onVideoComplete() {
            videoCompleted = true;
            LogUtils.debug(TAG, "FullVideoAd complete");
            reportAdEvent((byte) 22);
            if (rewardListener != null) {
                rewardListener.onAdPlayComplete();
            }
        }

        @Override
        public void onSkippedVideo() {
            LogUtils.debug(TAG, "FullVideoAd skipped");
            reportAdEvent((byte) 25);
            ConfigUtils.reportAdEvent(gameId, 4,4);
            if (rewardListener != null) {
                rewardListener.onSkippedVideo();
            }
        }
    };

    public FullScreenVideoAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Example: with loading false and hasAd true (an ad loaded but not yet shown), canLoad is
     * false, so the call returns at once without changing the stored ids.
     */
    public void loadAd(final String adId, final String gameName, final String gameAppId) {
        if (!canLoad()) {
            LogUtils.debug(TAG, "loadAd not need to load Ad and mLoading: " + loading + " mHasAd: "
                    + hasAd);
            // 不需要重复加载广告，直接返回
            return;
        }
        // An empty code id ends the call before the client or the slot is touched.
        if (adId.isEmpty()) {
            return;
        }
        // 创建TTAdNative对象
        if (adNative == null) {
            try {
                // The client is built from the application context rather than the activity. A
                // failed creation is tried again on the next call.
                adNative = TTAdSdk.getAdManager().createAdNative(AppContextHolder.getContext());
            } catch (Exception e) {
                Log.e(TAG, "context", e);
                AdErrorReporter.reportError("createAdNative-\u5168\u5c4f\u89c6\u9891\u8865\u91cf", 0, e.getMessage());
            }
        }
        if (adNative == null) {
            return;
        }
        // The slot is rebuilt only on first use or when the code id changes; it asks for portrait
        // orientation.
        if (adSlot == null || !this.adId.equals(adId)) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(adId)//广告id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(1) // 竖屏
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        }


        LogUtils.debug(TAG, "loadAd mFullScreenAdID: " + adId);
        this.adId = adId;
        this.gameName = gameName;
        this.gameId = gameAppId;

        // 尝试取广告，如果取到直接使用
        TTFullScreenVideoAd ad = FullScreenVideoHolder.getInstance().peekAd();
        // An ad from the holder is used directly, so no network request is made; loading stays
        // false and setFullScreenAd sets hasAd.
        if (ad != null) {
            LogUtils.debug(TAG, "loadFullScreenAd peek return");
            setFullScreenAd(ad);
            return;
        }

        // loading stays true until onError or the load callback clears it; until then further
        // loadAd calls return early.
        loading = true;
        adNative.loadFullScreenVideoAd(
                adSlot,
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtils.error(TAG, "loadAd onError mFullScreenAdID: " + FullScreenVideoAd.this.adId + " code: " + code + " message: " + message);
                        reportAdEvent((byte) 21);
                        AdErrorReporter.reportError("onError-" + (isReplenish? "\u5168\u5c4f\u89c6\u9891\u8865\u91cf" : "\u6e38\u620f\u5185\u5168\u5c4f\u89c6\u9891"), code, message);
                        loading = false;
                        hasAd = false;
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        LogUtils.debug(TAG, "FullVideoAd loaded");
                        loading = false;
                        // A null ad clears both flags, so the next loadAd can request again.
                        if (ad == null) {
                            hasAd = false;
                            return;
                        }
                        // A freshly loaded ad is also added to the holder before it is kept here.
                        FullScreenVideoHolder.getInstance().addAd(ad);
                        setFullScreenAd(ad);
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        LogUtils.debug(TAG, "FullVideoAd video cached");
                    }
                }
        );
    }

    /**
     * Both the holder path and the network path end here: hasAd is set, the ad is stored and the
     * shared listener is attached.
     */
    private void setFullScreenAd(TTFullScreenVideoAd ad) {
        hasAd = true;
        this.fullScreenAd = ad;
        this.fullScreenAd.setFullScreenVideoAdInteractionListener(adListener);
    }

    private void reportAdEvent(byte event) {
        String adTypeName = isReplenish ? "\u5168\u5c4f\u89c6\u9891\u8865\u91cf" : "\u6e38\u620f\u5185\u5168\u5c4f\u89c6\u9891";
        new gamemoneysdk_sdk_ad_action().doReportEx("key_ad_tt", adId, gameName, event, adTypeName,
                gameName, "\u5168\u5c4f\u89c6\u9891", "\u7a7f\u5c71\u7532");
    }

    /**
     * The listener and isReplenish are stored before any check, so reports from this show and its
     * later callbacks use them. Returns true once playback starts; otherwise it reports event 4,
     * tries a load with the last ids and returns false.
     */
    public boolean show(boolean isReplenish, RewardAdListener callback) {
        rewardListener = callback;
        if (rewardListener != null) {
            rewardListener.setAdChannel("\u7a7f\u5c71\u7532");
        }

        this.isReplenish = isReplenish;
        if (fullScreenAd != null && activity != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
            // Clearing hasAd lets the next loadAd, usually from onAdClose, fetch a new ad;
            // fullScreenAd itself stays set.
            hasAd = false;
            return true;
        } else {
            reportAdEvent((byte) 4);
            loadAd(adId, gameName, gameId);
            return false;
        }
    }

    private boolean canLoad() {
        return !loading && !hasAd;
    }

    /**
     * Detaches the listener from the held ad, then drops the ad along with the activity, slot and
     * client; loading and hasAd keep their values.
     */
    public void release() {
        activity = null;
        adSlot = null;
        adNative = null;
        if (fullScreenAd != null) {
            fullScreenAd.setFullScreenVideoAdInteractionListener(null);
            fullScreenAd = null;
        }
    }
}
