/*
 * Process-wide singleton that loads native feed ads for the game list and hands ad i to the i-th
 * distinct position that asks through showAd. Positions, callbacks and delivery flags are parallel
 * lists indexed the same way as feedAds. requestAds sets the target count and starts loading. Each
 * non-empty batch is appended, then updateAds fills waiting positions and loads again until the
 * ads cover both the target and all positions. An error or an empty batch gets one retry, and
 * destroy empties the state but keeps this instance.
 */
package com.cmcm.cmgame.ads;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedAdManager {
    private static final String TAG_FEED_AD = "gamesdk_ttListFeedAdM";

    private String codeId;
    private AdSlot adSlot;
    private TTAdNative adNative;
    /**
     * Ads in arrival order. Index i belongs to the i-th position in positions.
     */
    private List<TTFeedAd> feedAds = new ArrayList<>();
    private List<FeedAdCallback> callbacks = new ArrayList<>();
    private List<Integer> positions = new ArrayList<>();
    private List<Boolean> positionFilled = new ArrayList<>();
    /**
     * Target total set by requestAds. updateAds keeps loading while feedAds holds fewer than this.
     */
    private int needLoadCount;
    /**
     * Guards showAd from starting a second request while one is pending.
     */
    private boolean loading = false;
    private int retryCount = 0;

    private static volatile FeedAdManager instance;

    private FeedAdManager() {
    }

    public static FeedAdManager getInstance() {
        if (instance == null) {
            synchronized (FeedAdManager.class) {
                if (instance == null) {
                    instance = new FeedAdManager();
                }
            }
        }
        return instance;
    }

    public interface FeedAdCallback {
        void onFeedAdReady(TTFeedAd ad);
    }

    public void requestAds(int count) {
        this.needLoadCount = count;
        loadAd();
    }

    public void loadAd() {
        // Reset up front so that any early return leaves the manager idle.
        this.loading = false;
        boolean feedAdSwitchOpen = ConfigUtils.getConfig("", "game_list_ad_switch", true, boolean.class);
        if (!feedAdSwitchOpen) {
            LogUtils.debug(TAG_FEED_AD, "loadAd gameListAdSwitch is false");
            return;
        }

        codeId = AdConfig.getGameListFeedId();
        if (TextUtils.isEmpty(codeId)) {
            LogUtils.debug(TAG_FEED_AD, "loadAd gameListFeedId is empty");
            return;
        }

        // The slot is created once and reused, with up to 3 ads per request.
        if (adSlot == null) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 150)
                    .setRewardName("金币")
                    .setRewardAmount(3)
                    .setAdCount(3)
                    .setUserID("user123")
                    .build();
        }

        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppContextHolder.getAppContext());
            }catch (Exception e){
                Log.e(TAG_FEED_AD,"context",e);
                AdErrorReporter.reportError("createAdNative-游戏列表信息流",0,e.getMessage());
            }
            // If the SDK could not supply a loader, nothing is requested and loading stays false.
            if(adNative == null){
                return;
            }
        }

        this.loading = true;
        LogUtils.debug(TAG_FEED_AD, "loadAd mCodeId:" + codeId + " mNeedLoadAdSize: " + this.needLoadCount);
        // 加载feed广告
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                loading = false;
                LogUtils.error(TAG_FEED_AD, "loadAd onErrormTTAds.size: "+feedAds.size()+" mTryAdTime: "
                        +retryCount+" code: "+code+" message: "+message);
                // One retry, only while some registered position still has no ad. A second failure
                // resets the counter and reports the error.
                if (retryCount < 1 && feedAds.size() < callbacks.size()){
                    retryCount = retryCount+1;
                    loadAd();
                }else {
                    retryCount = 0;
                    reportError((byte) 21);
                    AdErrorReporter.reportError("onError-游戏列表信息流",code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                loading = false;
                if (ads == null || ads.size() == 0) {
                    LogUtils.debug(TAG_FEED_AD, "loadAd onFeedAdLoad empty ad");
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
                // Appending keeps earlier indices stable, so positions that already got ads keep
                // them.
                feedAds.addAll(ads);
                LogUtils.debug(TAG_FEED_AD, "loadAd onFeedAdLoad size: " + ads.size()+" total: "+feedAds.size() );
                updateAds();
            }
        });
    }

    public void showAd(int position, FeedAdCallback callback) {
        if(callback == null){
            return;
        }
        // A repeat position swaps in the new callback and, if its ad is loaded, gets that same ad
        // again.
        int index = positions.indexOf(position);
        if(index > -1){//已存在position
            callbacks.set(index, callback);
            LogUtils.info(TAG_FEED_AD,"showAd position: "+position+" index: "+index+" size: "+feedAds.size());
            if(feedAds.size() > index){//已加载ad
                callback.onFeedAdReady(feedAds.get(index));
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
            // Always the last index, because the position was just added.
            int newIndex = positions.indexOf(position);
            LogUtils.info(TAG_FEED_AD,"showAd position: "+position+" newIndex: "+newIndex+" size: "+feedAds.size());
            if(feedAds.size() > newIndex){//已加载ad
                callback.onFeedAdReady(feedAds.get(newIndex));
                positionFilled.set(newIndex,true);
            }else {
                // With no ad yet, a load starts unless one is pending. updateAds delivers it once
                // the batch arrives.
                if(!loading){//没有广告
                    loadAd();
                }
            }

        }
    }

    /**
     * Walks indices below both the ad count and the callback count and serves those not yet
     * filled. For example, with 4 ads and 2 positions, only indices 0 and 1 are served, and the
     * extra ads wait for later positions.
     */
    private void updateAds() {
        int adSize = feedAds.size();
        int callbackSize = callbacks.size();
        if(callbackSize > 0){
            for (int i = 0;i < adSize && i < callbackSize;i++){
                if(!positionFilled.get(i)){
                    LogUtils.info(TAG_FEED_AD,"updateAd position: " + String.valueOf(positions.get(i)) +" size: "+adSize);
                    callbacks.get(i).onFeedAdReady(feedAds.get(i));
                    positionFilled.set(i,true);
                }
            }
        }
        // Loads again while short of either the target or the number of positions.
        if(adSize < needLoadCount || adSize < callbackSize){
            loadAd();
        }
    }

    /**
     * Unlike a full reset, the instance stays in place, so later calls reuse this object with
     * empty lists and a new slot.
     */
    public void destroy() {
        LogUtils.info(TAG_FEED_AD, "destroyAd");
        feedAds.clear();
        needLoadCount = 0;
        loading = false;
        callbacks.clear();
        positions.clear();
        positionFilled.clear();
        adSlot = null;
        adNative = null;
    }
    private void reportError(byte action){
        new gamemoneysdk_sdk_ad_action().doReportEx("",codeId,"",action,"游戏列表信息流","游戏列表信息流","信息流","穿山甲");
    }
}
