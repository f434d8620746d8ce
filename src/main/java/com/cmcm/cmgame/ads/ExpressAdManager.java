/*
 * Process-wide singleton that loads template (express) feed ads for the game list and hands them
 * to list positions in the order the positions first ask. Ad i goes to the i-th distinct position
 * registered through showAd. The lists callbacks, positions and positionFilled are parallel and
 * share that index. requestAds sets a target count and starts a load. Each non-empty batch is
 * appended and passed to updateAds, which fills waiting positions and loads again while there are
 * fewer ads than the target or than the positions. An error or an empty batch is retried once, and
 * destroy clears everything and drops the singleton.
 */
package com.cmcm.cmgame.ads;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DensityUtil;
import com.cmcm.cmgame.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpressAdManager {
    private static final String TAG_EXPRESS_AD = "gamesdk_expressFeedAdM";

    private String codeId;
    private AdSlot adSlot;
    private TTAdNative adNative;
    /**
     * Filled in arrival order and only cleared by destroy, so an index keeps pointing at the same
     * ad.
     */
    private List<TTNativeExpressAd> expressAds = new ArrayList<>();
    private List<FeedAdCallback> callbacks = new ArrayList<>();
    private List<Integer> positions = new ArrayList<>();
    private List<Boolean> positionFilled = new ArrayList<>();
    /**
     * Total number of ads wanted, set by requestAds. For example, requestAds(6) with batches of 3
     * leads updateAds to load twice.
     */
    private int needLoadCount;
    /**
     * True only while a request is in flight. showAd checks it so it does not start a second
     * request.
     */
    private boolean loading = false;
    /**
     * At most one retry per run of failures. It is reset on a non-empty batch or when giving up.
     */
    private int retryCount = 0;

    private static volatile ExpressAdManager instance;

    private ExpressAdManager() {
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is built even when
     * threads race.
     */
    public static ExpressAdManager getInstance() {
        if (instance == null) {
            synchronized (ExpressAdManager.class) {
                if (instance == null) {
                    instance = new ExpressAdManager();
                }
            }
        }
        return instance;
    }

    public interface FeedAdCallback {
        void onExpressAdReady(TTNativeExpressAd ad);
    }

    public void requestAds(int count) {
        this.needLoadCount = count;
        loadAd();
    }

    public void loadAd() {
        // Cleared first so that every early return below leaves the manager not loading.
        this.loading = false;
        // A remote switch that defaults to on. When it is off, nothing is loaded at all.
        boolean feedAdSwitchOpen = ConfigUtils.getConfig("", "game_list_ad_switch", true, boolean.class);
        if (!feedAdSwitchOpen) {
            LogUtils.debug(TAG_EXPRESS_AD, "loadAd gameListAdSwitch is false");
            return;
        }

        codeId = AdConfig.getGameListExpressFeedId();
        if (TextUtils.isEmpty(codeId)) {
            LogUtils.debug(TAG_EXPRESS_AD, "loadAd gameListFeedId is empty");
            return;
        }

        // Built on the first load and reused until destroy sets it back to null.
        if (adSlot == null) {
            // The default width is the screen width in dp minus 30, with 330 when that is not
            // positive. For example, a 360 dp screen gives 330. A size config, when present,
            // replaces both width and height, and without it the height stays 0.
            float expressViewWidth = DensityUtil.getWidthInDp(AppContextHolder.getAppContext()) - 30;
            if(expressViewWidth <= 0){
                expressViewWidth = 330;
            }
            float expressViewHeight = 0;
            if(AdConfig.getExpressSizeConfig() != null){
                expressViewHeight = AdConfig.getExpressSizeConfig().getExpress_height();
                expressViewWidth = AdConfig.getExpressSizeConfig().getExpress_width();
            }
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    //模板广告需要设置期望个性化模板广告的大小,单位dp,代表广告渲染时的期望大小
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setImageAcceptedSize(600, 150)
                    .setAdCount(3)
                    .build();
        }

        if (adNative == null) {
            // If creation fails, it is logged and reported, and the method returns with loading
            // still false.
            try {//放置在try - catch中捕获异常
                adNative = TTAdSdk.getAdManager().createAdNative(AppContextHolder.getAppContext());
            }catch (Exception e){
                Log.e(TAG_EXPRESS_AD,"loadAd ",e);
                AdErrorReporter.reportError("createAdNative-游戏列表信息流",0,e.getMessage());
            }
            if(adNative == null){
                return;
            }
        }

        this.loading = true;
        LogUtils.debug(TAG_EXPRESS_AD, "loadAd mCodeId:" + codeId + " mNeedLoadAdSize: " + this.needLoadCount);

        // 加载feed广告
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loading = false;
                LogUtils.error(TAG_EXPRESS_AD, "loadAd onError mTTAds.size: "+expressAds.size()+" mTryAdTime: "
                        +retryCount+" code: "+code+" message: "+message);
                // Retries only once, and only while positions outnumber ads. For example, with 2
                // ads and 4 positions, the first error retries and a second error resets the count
                // and reports.
                if (retryCount < 1 && expressAds.size() < callbacks.size()){
                    retryCount = retryCount+1;
                    loadAd();
                }else {
                    retryCount = 0;
                    reportError((byte) 21);
                    AdErrorReporter.reportError("onError-游戏列表信息流",code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                loading = false;
                if (ads == null || ads.size() == 0) {
                    LogUtils.debug(TAG_EXPRESS_AD, "loadAd onFeedAdLoad empty ad");
                    // An empty batch is loaded again once, as an error is.
                    if (retryCount < 1) {
                        retryCount = retryCount+1;
                        loadAd();
                    } else {
                        retryCount = 0;
                    }
                    return;
                }
                retryCount = 0;

                // New ads go at the end, so positions still waiting get the next indices in
                // updateAds.
                expressAds.addAll(ads);
                if (PreferencesUtils.isWriteLogOpen()) {
                    LogUtils.debug(TAG_EXPRESS_AD, "loadAd onFeedAdLoad size: " + ads.size() + " total: " + expressAds.size());
                }
                updateAds();
            }
        });
    }

    public void showAd(int position, FeedAdCallback callback) {
        if(callback == null){
            return;
        }
        // Positions are matched by value. Registering a known position again replaces its callback
        // and re-delivers the ad already at its index.
        int index = positions.indexOf(position);
        if(index > -1){//已存在position
            callbacks.set(index, callback);
            if(PreferencesUtils.isWriteLogOpen()){
            LogUtils.info(TAG_EXPRESS_AD,"showAd position: "+position+" index: "+index+" size: "+expressAds.size());
            }
            // The same ad object is handed to the new callback, for example when a recycled row
            // asks again.
            if(expressAds.size() > index){//已加载ad
                callback.onExpressAdReady(expressAds.get(index));
                positionFilled.set(index,true);
            }else {//没有广告
                if(!loading){
                    loadAd();
                }
            }
        }else {//新增position
            positions.add(position);
            callbacks.add(callback);
            positionFilled.add(false);
            // The position was absent, so this equals the list size before the add.
            int newIndex = positions.indexOf(position);
            if(PreferencesUtils.isWriteLogOpen()){
            LogUtils.info(TAG_EXPRESS_AD,"showAd position: "+position+" newIndex: "+newIndex+" size: "+expressAds.size());
            }
            if(expressAds.size() > newIndex){//已加载ad
                callback.onExpressAdReady(expressAds.get(newIndex));
                positionFilled.set(newIndex,true);
            }else {
                if(!loading){//没有广告
                    loadAd();
                }
            }

        }
    }

    /**
     * Delivers ad i to callback i for every index below both sizes that is not yet filled. For
     * example, 3 ads and 5 positions fill indices 0 to 2, and since 3 is less than 5 another load
     * follows.
     */
    private void updateAds() {
        int adSize = expressAds.size();
        int callbackSize = callbacks.size();
        if(callbackSize > 0){
            for (int i = 0;i < adSize && i < callbackSize;i++){
                if(!positionFilled.get(i)){
                    if(PreferencesUtils.isWriteLogOpen()){
                    LogUtils.info(TAG_EXPRESS_AD,"updateAd position: " + String.valueOf(positions.get(i)) +" size: "+adSize);
                    }
                    callbacks.get(i).onExpressAdReady(expressAds.get(i));
                    positionFilled.set(i,true);
                }
            }
        }
        // Repeats until the ads cover both the target and every registered position. This chain
        // stops only when a load is skipped or returns nothing after its one retry.
        if(adSize < needLoadCount || adSize < callbackSize){
            loadAd();
        }
    }

    public void destroy() {
        LogUtils.info(TAG_EXPRESS_AD, "destroyAd");
        expressAds.clear();
        needLoadCount = 0;
        callbacks.clear();
        positions.clear();
        positionFilled.clear();
        adSlot = null;
        adNative = null;
        // The next getInstance builds a fresh manager with empty lists and a new slot.
        instance = null;
    }
    /**
     * Reports an ad action event tagged with the current code id and fixed labels for this ad
     * type.
     */
    private void reportError(byte action){
        new gamemoneysdk_sdk_ad_action().doReportEx("",codeId,"",action,"游戏列表信息流","游戏列表信息流","模板信息流","穿山甲");
    }
}
