/*
 * Drives the reward video, banner, interaction and full-screen ads shown inside a game activity,
 * using the TTAdSdk reward video API and helper ad classes. The constructor reads per-game ad slot
 * ids, falling back to global AdConfig ids, and per-game config switches. It also creates the SDK
 * loader and one reward callback object that every loaded reward ad shares. Callers load ads ahead
 * of time and later call the show methods; a show that finds nothing ready starts a load and
 * returns false, and closing a reward ad immediately loads the next one. Every load and show
 * method checks that the activity is alive, directly or through the methods it calls, and destroy
 * nulls the activity and releases the helper ads so later calls return early.
 */
package com.cmcm.cmgame.ad.gate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.cmgame.activity.BannerAd;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.ad.RewardAdListener;
import com.cmcm.cmgame.ad.video.RewardVideoHolder;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.RandomUtils;
import com.cmcm.cmgame.utils.X5Helper;

/**
 * 游戏广告管理类
 */
public class GameAdManager {
    private static final String TAG = "gamesdk_TTGameAd";

    /**
     * Checked for null, destroyed or finishing at the start of the load and show paths; destroy
     * sets it to null so those paths return early afterwards.
     */
    private Activity activity;
    private String gameName;
    /**
     * Set on each showRewardAd call and read by the shared reward callbacks and the full-screen
     * fallback wrapper, so events go to the most recent caller's listener.
     */
    private RewardAdListener rewardListener;
    private String gameId;

    /**
     * Stays null if the SDK throws during creation; loadRewardAd then returns before requesting an
     * ad.
     */
    private TTAdNative adNative;
    /**
     * The reward ad ready to show; null makes showRewardAd take its fallback path. Cleared when
     * the ad closes and on destroy.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * The helper ads below are created lazily on first load, reused for later loads, and released
     * in destroy.
     */
    private FullScreenVideoAd fullScreenAd;
    private BannerAd nativeBannerAd;
    private ExpressBannerAd expressBannerAd;
    private ExpressInteractionAd expressInteractionAd;
    private NativeInteractionAd nativeInteractionAd;

    /**
     * Built once in initAd and attached to every loaded reward ad, so its per-show flags must be
     * reset in onAdShow.
     */
    private TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;

    private ViewGroup bannerContainer; //横幅广告的父容器
    private ViewGroup interactionContainer; //插屏广告的父容器

    /**
     * Values of 100 or more use only the interaction ad, 0 or less only the full-screen ad;
     * anything between loads both.
     */
    private int interactionProbability; //插屏广告展示几率，随机数不超过该值时优先显示插屏，否则优先显示全屏
    /**
     * Read from config with default 1; only the value 1 enables the banner type.
     */
    private int showNativeBanner; //是否显示原生banner
    private int showExpressBanner; //是否显示模版banner
    private boolean isX5ShowAd = false;//X5是否显示广告

    /**
     * Taken from the game's H5 extension when non-empty, otherwise from the global AdConfig ids.
     */
    private String rewardVideoId;
    private String fullScreenId;
    private String interactionId;


    /**
     * Delegates all setup to initAd; a null gameInfo makes the manager use global ids and config.
     */
    public GameAdManager(Activity activity, GameInfo gameInfo,
                         ViewGroup bannerContainer, ViewGroup interactionAdContainer) {
        initAd(activity, gameInfo, bannerContainer, interactionAdContainer);
    }

    /**
     * Ids and containers are assigned before the activity check, so a dead activity still leaves
     * them set but skips the config reads, the SDK loader and the reward callbacks.
     */
    private void initAd(Activity activity, GameInfo gameInfo,
                        ViewGroup bannerAdContainer, ViewGroup interactionAdContainer) {
        this.activity = activity;

        // Without a game record the config is read from the global section, the empty game id.
        this.gameName = gameInfo == null ? "" : gameInfo.getName();
        this.gameId = gameInfo == null ? "" : gameInfo.getGameId();

        //读取游戏对应的配置的广告位ID
        readAdIds(gameInfo);

        //设置containers
        this.bannerContainer = bannerAdContainer;
        this.interactionContainer = interactionAdContainer;

        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()) {
            LogUtils.info(TAG, "initAd error activity is null");
            return;
        }

        //读取插屏广告展示几率配置
        interactionProbability = ConfigUtils.getConfig(gameId, "interaction_ad_probability", 0, int.class);

        //读取是否展示原生banner和模版banner
        showNativeBanner = ConfigUtils.getConfig(gameId, "show_native_banner", 1, int.class);
        showExpressBanner = ConfigUtils.getConfig(gameId, "show_express_banner", 1, int.class);
        //读取X5下是否展示广告
        isX5ShowAd = X5Helper.isX5InitSuccess() && ConfigUtils.getConfig(gameId, "isx5showad", true, boolean.class);

        LogUtils.info(TAG, "initAd gameId: " + this.gameId
                + " mInteractionAdProbability: " + interactionProbability
                + " mShowNativeBanner: " + showNativeBanner + " mShowExpressBanner: " + showExpressBanner
                + " mIsX5ShowAD：" + isX5ShowAd);

        // On failure adNative stays null and the error is reported; reward loading is then
        // skipped.
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(this.activity);
        } catch (Exception e) {
            Log.e("TAG", "context", e);
            AdErrorReporter.reportError("createAdNative-游戏激励视频", 0, e.getMessage());
        }

        // readAdIds already falls back to the global id; if this is still empty no reward
        // callbacks are built and loadRewardAd only reports an action and returns.
        if (TextUtils.isEmpty(rewardVideoId)) {
            rewardVideoId = AdConfig.getRewardVideoId();
        }

        // The null check keeps a single callback object per manager.
        if (!TextUtils.isEmpty(rewardVideoId) && rewardInteractionListener == null) {
            //设置激励视频加载监听
            rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                // Per-show state on the shared callback object, reset in onAdShow because the same
                // object serves every loaded reward ad.
                boolean videoCompleted = false;
                boolean barClicked = false;

                @Override
                public void onAdShow() {
                    videoCompleted = false;
                    barClicked = false;
                    LogUtils.debug(TAG, "rewardVideoAd show mRewardVideoADId: " + rewardVideoId);
                    reportAdAction((byte) 1);

                    if (rewardListener != null) {
                        rewardListener.onAdShow();
                    }

                    // Passes the shown ad to the shared holder that loadRewardAd peeks preloaded
                    // ads from.
                    RewardVideoHolder.getInstance().onAdShown(rewardVideoAd);
                }

                @Override
                public void onAdVideoBarClick() {
                    LogUtils.debug(TAG, "rewardVideoAd onAdVideoBarClick");
                    // The first click of a show reports one extra action before the per-click
                    // report; repeated clicks add only the per-click action.
                    if (!barClicked) {
                        reportAdAction((byte) 5);
                    }
                    barClicked = true;
                    reportAdAction((byte) 2);

                    if (rewardListener != null) {
                        rewardListener.onAdClick();
                    }
                }

                @Override
                public void onAdClose() {
                    // When the hosting H5GameActivity has its clear flag set, the flag is consumed
                    // and reset here, and the close is reported with a different action and no
                    // play-complete callback.
                    boolean clearTTRewardFlag = false;
                    if (activity instanceof H5GameActivity) {
                        clearTTRewardFlag = ((H5GameActivity) activity).getClearTTRewardFlag();
                    }
                    LogUtils.debug(TAG, "rewardVideoAd onAdClose clearTTRewardFlag: " + clearTTRewardFlag);
                    if (clearTTRewardFlag) {
                        ((H5GameActivity) activity).setClearTTRewardFlag(false);
                        reportAdAction((byte) 29);
                        if (rewardListener != null) {
                            rewardListener.onAdClose();
                        }
                    } else {
                        reportAdAction((byte) 20);
                        if (rewardListener != null) {
                            rewardListener.onAdClose();
                        }

                        if (!videoCompleted) {
                            reportAdAction((byte) 27);
                            if (rewardListener != null) {
                                rewardListener.onAdPlayComplete();
                            }

                        }
                    }

                    // Detaching the listener and dropping the ad means the next showRewardAd
                    // cannot replay it; loadRewardAd then peeks or requests a fresh one right
                    // away.
                    if (rewardVideoAd != null) {
                        rewardVideoAd.setRewardAdInteractionListener(null);
                        rewardVideoAd = null;
                    }

                    loadRewardAd();
                }

                @Override
                public void onVideoComplete() {
                    // Both video completion and reward verification mark the show as completed,
                    // which the close handler checks.
                    videoCompleted = true;
                    LogUtils.debug(TAG, "rewardVideoAd onVideoComplete");
                    reportAdAction((byte) 22);

                    if (rewardListener != null) {
                        rewardListener.onAdPlayComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    LogUtils.debug(TAG, "rewardVideoAd onVideoError");
                    reportAdAction((byte) 26);

                    if (rewardListener != null) {
                        rewardListener.onAdError();
                    }

                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String name) {
                    videoCompleted = true;
                    LogUtils.debug(TAG,
                            "rewardVideoAd onRewardVerify verify: "
                                    + verify + " amount: " + amount + " name: " + name);
                    reportAdAction((byte) 23);
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.debug(TAG, "rewardVideoAd has onSkippedVideo");
                    reportAdAction((byte) 25);

                    if (rewardListener != null) {
                        rewardListener.onSkippedVideo();
                    }

                }
            };
        }
    }

    /**
     * Each of the three ids uses the game's H5 extension value when non-empty, else the matching
     * global AdConfig id; with no game all three come straight from AdConfig. Example: an
     * extension with an empty reward id but a set full-screen id gives the global reward id and
     * the game's full-screen id.
     */
    private void readAdIds(GameInfo gameInfo) {
        String adId;

        if (gameInfo == null) {
            rewardVideoId = AdConfig.getRewardVideoId();
            fullScreenId = AdConfig.getFullVideoId();
            interactionId = AdConfig.getExpressInteractionId();
            return;
        }

        //读取激励视频广告位ID
        if (gameInfo.getH5Extend() != null) {
            adId = gameInfo.getH5Extend().getRewardVideoID();
        } else {
            adId = null;
        }
        if (TextUtils.isEmpty(adId)) {
            rewardVideoId = AdConfig.getRewardVideoId();
        } else {
            rewardVideoId = adId;
        }

        //读取全屏广告位ID
        if (gameInfo.getH5Extend() != null) {
            adId = gameInfo.getH5Extend().getFullVideoID();
        } else {
            adId = null;
        }
        if (TextUtils.isEmpty(adId)) {
            fullScreenId = AdConfig.getFullVideoId();
        } else {
            fullScreenId = adId;
        }

        //读取插屏广告位ID，用于模版插屏
        if (gameInfo.getH5Extend() != null) {
            adId = gameInfo.getH5Extend().getExpressInteractionID();
        } else {
            adId = null;
        }
        if (TextUtils.isEmpty(adId)) {
            interactionId = AdConfig.getExpressInteractionId();
        } else {
            interactionId = adId;
        }
    }

    //-------------------------------激励视频广告-----------------------------------//
    public void loadRewardAd() {
        // Preloaded ads from the shared holder are preferred; otherwise a new ad is requested and,
        // once loaded, added to the holder as well as set on this manager.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils.info(TAG, "loadRewardAd activity destroyed");
            return;
        }

        LogUtils.debug(TAG, "loadRewardAd mRewardVideoADId: " + rewardVideoId);

        // An empty id is reported as its own action and no request is made.
        if (TextUtils.isEmpty(rewardVideoId)) {
            reportAdAction((byte) 28);
            return;
        }

        //优先使用预加载的广告，如果没有预加载再重新请求
        TTRewardVideoAd preloadedAd = RewardVideoHolder.getInstance().peekAd();
        // A peeked ad is used directly with no network request.
        if (preloadedAd != null) {
            LogUtils.debug(TAG, "loadRewardAd peek return");
            setRewardVideoAd(preloadedAd);
            return;
        }

        LogUtils.debug(TAG, "loadRewardAd init ad slot and mRewardVideoADId: " + rewardVideoId);
        //创建激励视频的AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rewardVideoId)//广告位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("增加玩游戏次数") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("")//用户id,必传参数
                .setMediaExtra("") //附加参数，可选
                .setOrientation(1) //期望视频的播放方向
                .setExpressViewAcceptedSize(500, 500) //期望模板广告view的size,单位dp
                .build();

        // The slot is built first, but nothing is requested without a loader.
        if (adNative == null) {
            LogUtils.error(TAG, "loadRewardAd init mTTAdNative is null");
            return;
        }

        //加载激励视频
        adNative.loadRewardVideoAd(adSlot,
                new TTAdNative.RewardVideoAdListener() {

                    //请求失败
                    @Override
                    public void onError(int code, String message) {
                        LogUtils.error(TAG, "loadRewardAd onError code: " + code + " message: " + message);
                        reportAdAction((byte) 21);
                        AdErrorReporter.reportError("onError-游戏激励视频",
                                code, message);

                        //激励视频加载失败后按配置加载全屏视频替换
                        try {
                            // The replace switch is read from the global config section, not the
                            // game's, so the full-screen substitute is preloaded only when enabled
                            // globally.
                            Boolean replaceRewardAd = ConfigUtils.getConfig("", "replace_rewardvideo", false, boolean.class);
                            if (replaceRewardAd) {
                                loadFullScreenAd();
                            }
                        } catch (Exception e) {
                            LogUtils.error(TAG, "loadRewardAd onError exception: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onRewardVideoCached() {
                        LogUtils.debug(TAG, "loadRewardAd onRewardVideoCached");
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        LogUtils.debug(TAG, "loadRewardAd onRewardVideoAdLoad");
                        //把请求的ad存到缓存
                        RewardVideoHolder.getInstance().addAd(ad);
                        setRewardVideoAd(ad);
                    }
                });
    }

    /**
     * The listener attached is whatever initAd built, which is null when initAd returned early or
     * no reward id was found.
     */
    private void setRewardVideoAd(TTRewardVideoAd ad) {
        //保存广告并设置监听器
        rewardVideoAd = ad;
        rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
    }

    /**
     * Returns true when a reward ad is shown, or when none is ready but the full-screen substitute
     * showed; whenever none is ready, a reward load is started for the next call. Example:
     * replace_rewardvideo false and no ad ready gives false, a reported action and a new load.
     */
    public boolean showRewardAd(RewardAdListener listener) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils.info(TAG, "showTTRewardAd activity destroyed");
            return false;
        }

        rewardListener = listener;
        if (rewardListener != null) {
            rewardListener.setAdChannel("穿山甲");
        }
        if (rewardVideoAd == null) {
            boolean showFullScreen = false;
            boolean replaceRewardAdSwitch = ConfigUtils.getConfig("", "replace_rewardvideo", false, boolean.class);
            if (replaceRewardAdSwitch) {
                // The wrapper forwards each event to the rewardListener field as it is at the time
                // of the event, not to the listener argument captured here.
                showFullScreen = showFullScreenAdInternal(true, new RewardAdListener() {
                    String adChannel;

                    @Override
                    public void setAdChannel(String channel) {
                        this.adChannel = channel;
                    }

                    @Override
                    public void onAdClose() {
                        if (rewardListener != null) {
                            rewardListener.onAdClose();
                        }
                    }

                    @Override
                    public void onAdPlayComplete() {
                        if (rewardListener != null) {
                            rewardListener.onAdPlayComplete();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (rewardListener != null) {
                            rewardListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdError() {
                        if (rewardListener != null) {
                            rewardListener.onAdError();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (rewardListener != null) {
                            rewardListener.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (rewardListener != null) {
                            rewardListener.onAdClick();
                        }
                    }
                });
            }
            LogUtils.info(TAG, "showTTRewardAd replaceRewardADSwitch: "
                    + replaceRewardAdSwitch + " showFullScreenAdRes: " + showFullScreen);
            // Reported whenever no reward ad was ready, whether or not the substitute showed.
            reportAdAction((byte) 4);
            loadRewardAd();
            return showFullScreen;
        }

        rewardVideoAd.showRewardVideoAd(activity);
        return true;
    }

    //-------------------------------Banner 广告-----------------------------------//
    public void loadBannerAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils.info(TAG, "loadBannerAd activity destroyed");
            return;
        }

        //优先读取模版banner广告
        String adId = AdConfig.getExpressBannerId();
        // The express banner wins whenever its global id exists and either its switch is 1 or X5
        // ads are on; the native banner is tried only otherwise. Example: show_express_banner 0
        // with X5 ads on still loads the express banner.
        if ((!TextUtils.isEmpty(adId)) && (showExpressBanner == 1 || isX5ShowAd)) {
            // The container is attached only when the helper is first created; later loads reuse
            // that helper.
            if (expressBannerAd == null) {
                expressBannerAd = new ExpressBannerAd(activity);
                expressBannerAd.setContainer(bannerContainer);
            }
            expressBannerAd.loadBannerAd(adId, gameId, gameName);
            return;
        }

        //然后读取原生banner广告
        adId = AdConfig.getBannerId();
        if (!TextUtils.isEmpty(adId) && showNativeBanner == 1) {
            if (nativeBannerAd == null) {
                nativeBannerAd = new BannerAd();
                nativeBannerAd.setContainer(bannerContainer);
            }
            nativeBannerAd.loadAd(adId, gameName, gameId);
        }
    }

    public boolean showBannerAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils.info(TAG, "showBannerAd activity destroyed");
            return false;
        }

        // Whichever banner helper exists is shown, express first; with neither, a load is started
        // and false returned so a later call can succeed.
        if (expressBannerAd != null) {
            return expressBannerAd.showAd();
        } else if (nativeBannerAd != null) {
            return nativeBannerAd.showAd();
        }

        loadBannerAd();
        return false;
    }

    public void hideBannerAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils.info(TAG, "hideBannerAd activity destroyed");
            return;
        }

        if (expressBannerAd != null) {
            expressBannerAd.hide();
        } else if (nativeBannerAd != null) {
            nativeBannerAd.hide();
        } else if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    //-------------------------------插屏广告-----------------------------------//
    public void loadAds() {
        // Preloads the ad types showInteractionAd can pick; with a probability between 1 and 99
        // both are loaded because either may be chosen first or used as the fallback.
        if (interactionProbability >= 100) {
            loadInteractionAd();
        } else if (interactionProbability <= 0) {
            loadFullScreenAd();
        } else {
            loadInteractionAd();
            loadFullScreenAd();
        }
    }

    public boolean showInteractionAd() {
        //按插屏广告展示几率选择插屏或全屏广告
        if (interactionProbability >= 100) {
            return showExpressInteractionAd();
        } else if (interactionProbability <= 0) {
            return showFullScreenAd();
        } else {
            // Example: probability 30 and a draw of 12 tries the interaction ad first and falls
            // back to full screen; a draw of 75 tries full screen first and falls back to the
            // interaction ad.
            int random = RandomUtils.nextInt(100);
            if (random <= interactionProbability) {
                if (!showExpressInteractionAd()) {
                    return showFullScreenAd();
                }
                return true;
            }

            if (!showFullScreenAd()) {
                //全屏广告展示失败后尝试展示插屏
                return showExpressInteractionAd();
            }
            return true;
        }
    }

    /**
     * Returns true when a load was started; loadAds ignores the result.
     */
    private boolean loadInteractionAd() {
        LogUtils.debug(TAG, "loadInteractionAd");

        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils.info(TAG, "loadRealInteractionAd activity destroyed");
            return false;
        }

        //优先预加载模版插屏广告
        if (!TextUtils.isEmpty(interactionId) && isX5ShowAd) {
            if (expressInteractionAd == null) {
                expressInteractionAd = new ExpressInteractionAd(activity);
            }
            expressInteractionAd.loadInteractionAd(interactionId, gameId, gameName);
            return true;
        }

        //然后预加载原生插屏广告
        if (interactionContainer == null) {
            LogUtils.info(TAG, "loadInteractionAd error mInteractionAdContainer is null");
            return false;
        }

        String adId = AdConfig.getInteractionId();
        if (TextUtils.isEmpty(adId)) {
            return false;
        }

        if (nativeInteractionAd == null) {
            nativeInteractionAd = new NativeInteractionAd(interactionContainer);
        }
        // Exceptions from setting parameters are logged and swallowed, and true is still returned.
        try {
            nativeInteractionAd.setAdParams(adId, gameName, gameId);
        } catch (Exception e) {
            Log.e("TAG", "context", e);
        }
        return true;
    }

    private boolean showExpressInteractionAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils.info(TAG, "showRealInteractionAd activity destroyed");
            return false;
        }

        //优先展示模版插屏广告
        if (expressInteractionAd != null) {
            expressInteractionAd.show();
            return true;
        }

        //然后展示原生插屏广告
        if (nativeInteractionAd != null) {
            return nativeInteractionAd.showAd(activity);
        }

        // Neither helper exists, so a load is started for the next call.
        LogUtils.info(TAG, "showTrulyInteractionAd fail to reload InteractionAd");
        loadInteractionAd();
        return false;
    }

    /**
     * False when no native interaction helper exists; otherwise the result of its closeAd call.
     */
    public boolean isNativeInteractionReady() {
        return nativeInteractionAd != null && nativeInteractionAd.closeAd();
    }

    //-------------------------------全屏广告-----------------------------------//
    private void loadFullScreenAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils.info(TAG, "loadFullScreenAD activity destroyed");
            return;
        }

        // Only the per-game or global full-screen id read in readAdIds is used.
        if (TextUtils.isEmpty(fullScreenId)) {
            LogUtils.info(TAG, "loadFullScreenAD fullScreenAdID is null");
            return;
        }

        if (fullScreenAd == null) {
            fullScreenAd = new FullScreenVideoAd(activity);
        }
        fullScreenAd.loadAd(fullScreenId, gameName, gameId);
    }

    private boolean showFullScreenAd() {
        return showFullScreenAdInternal(false, null);
    }

    /**
     * forGameReward and the listener pass through to the helper; plain interstitial use passes
     * false and null, the reward fallback passes true and its forwarding wrapper.
     */
    private boolean showFullScreenAdInternal(boolean forGameReward, RewardAdListener listener) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils.info(TAG, "showFullScreenAD activity destroyed");
            return false;
        }

        if (fullScreenAd != null) {
            boolean showRes = fullScreenAd.show(forGameReward, listener);
            LogUtils.info(TAG, "showFullScreenAD showRes: " + showRes);
            return showRes;
        }

        LogUtils.info(TAG, "showFullScreenAD fail to reload fullScreeAd");
        loadFullScreenAd();
        return false;
    }

    /**
     * Every action, whatever its type, is reported with the reward video id and fixed reward-video
     * labels.
     */
    private void reportAdAction(byte type) {
        new gamemoneysdk_sdk_ad_action().doReportEx(gameName,
                rewardVideoId, "", type,
                "游戏激励视频", gameName, "激励视频", "穿山甲");
    }

    public void destroy() {
        // Nulling the activity first makes every later load and show hit the activity guard and
        // return.
        activity = null;
        adNative = null;
        rewardInteractionListener = null;

        // The reward ad is only detached, not released, so its SDK callbacks no longer reach this
        // manager.
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardAdInteractionListener(null);
            rewardVideoAd = null;
        }
        if (fullScreenAd != null) {
            fullScreenAd.release();
            fullScreenAd = null;
        }
        if (expressBannerAd != null) {
            expressBannerAd.release();
            expressBannerAd = null;
        }
        if (expressInteractionAd != null) {
            expressInteractionAd.release();
            expressInteractionAd = null;
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.release();
            nativeBannerAd = null;
        }
        if (nativeInteractionAd != null) {
            nativeInteractionAd.release();
            nativeInteractionAd = null;
        }
    }
}
