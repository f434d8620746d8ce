/*
 * Wraps a rewarded-video SDK behind static methods that share one ad instance, a loaded flag and
 * the latest caller's callback. loadAd shows a still-valid preloaded ad at once; otherwise it
 * starts a new load whose listener plays the video as soon as its material is cached.
 * preLoadRewardVideoAd only loads, so a later loadAd can show the result without waiting. Both
 * listeners report each SDK event to a callback as an event name plus a message, and send some
 * events to EventUtils. Closing any ad starts a preload of the next one with the same activity and
 * position id.
 */
package com.jallevel.melvilia.utils.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.jallevel.melvilia.utils.csj.TTAdHelper;
import com.jallevel.melvilia.utils.umeng.EventUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * 广点通处理
 */
public class GDTHelper {

    /**
     * Shared by both load paths: whichever method ran last owns this field, and listeners read it
     * when they fire, not when they were created.
     */
    private static RewardVideoAD rewardVideoAD;

    /**
     * Set only by onADLoad and cleared before each new load and on close, so together with the
     * ad's own checks it marks a preloaded ad as ready to show.
     */
    private static boolean adLoaded;//广告是否加载完成

    private static TTAdHelper.OnVideoCallback videoCallback;//最近一次调用者的回调，预加载的广告回调给它

    private static final String APP_ID = "YOUR_GDT_APP_ID";


    public static void initConfig(Context context) {
        GDTADManager.getInstance().initWith(context, APP_ID);
    }

    /**
     * Shows a preloaded ad when one is ready; otherwise loads a new ad and shows it from
     * onVideoCached. Callers must pass the same posId for the preloaded ad to be the one they
     * want, because the reuse check does not compare position ids.
     */
    public static void loadAd(Activity activity, String posId, TTAdHelper.OnVideoCallback onVideoCallback) {
        videoCallback = onVideoCallback;

        // Reuse needs all three: a finished load, a live instance, and hasShown() excluding an ad
        // that has already been played.
        if (adLoaded && rewardVideoAD != null && !rewardVideoAD.hasShown()) {
            long currentTime = SystemClock.elapsedRealtime();
            // Keeps a one-second margin before expiry; with an expiry of 50,000 ms the limit is
            // 49,000, so at 48,500 the ad is shown and at 49,200 a fresh one is requested.
            long expiredTime = rewardVideoAD.getExpireTimestamp() - 1000;
            if (currentTime < expiredTime) {
                // The events of this ad go to the listener it was preloaded with; when the preload
                // came from a close in loadAd, that listener forwards to videoCallback, which was
                // just set to this caller.
                rewardVideoAD.showAD(activity);
                // Dropping the shown instance makes the next loadAd create a new ad instead of
                // reaching the reuse check with this one.
                rewardVideoAD = null;
                return;
            }
        }
        // Cleared before the new request so a concurrent loadAd cannot treat this unfinished ad as
        // ready.
        adLoaded = false;
        rewardVideoAD = new RewardVideoAD(activity, posId,
                new RewardVideoADListener() {

                    @Override
                    public void onADLoad() {
                        adLoaded = true;
                        EventUtils.onEvent("gdt_show_video");
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onADLoad", "视频加載");
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        //广告视频素材下载完成
                        if (rewardVideoAD != null) {
                            // Reads the static field when the material is cached, so it plays
                            // whatever instance is stored at that moment; the null check covers
                            // the field having been cleared after a preloaded ad was shown.
                            rewardVideoAD.showAD();
                        }
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onVideoCached", "视频缓存");
                        }

                    }

                    @Override
                    public void onADShow() {
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onADShow", "广告展示");
                        }
                    }

                    @Override
                    public void onADExpose() {
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onADExpose", "广告导出");
                        }
                    }

                    @Override
                    public void onReward() {
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onRewardVerify", "发放奖励");
                        }
                    }

                    @Override
                    public void onADClick() {
                        EventUtils.onEvent("gdt_video_click");
                        // 广告被点击
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onADClick", "广告点击");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        //广告视频播放完毕
                        EventUtils.onEvent("gdt_video_complete");
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onVideoComplete", "广告观看完成");
                        }
                    }

                    @Override
                    public void onADClose() {
                        //广告被关闭
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onAdClose", "广告关闭");
                        }
                        // Cleared before the preload so the closed ad can never pass the reuse
                        // check in loadAd.
                        adLoaded = false;
                        // After a close, the next ad is preloaded with the same activity and
                        // position, so the listener keeps a reference to that activity; its events
                        // go to the callback of the latest loadAd call.
                        preLoadRewardVideoAd(activity, posId, new TTAdHelper.OnVideoCallback() {
                            @Override
                            public void onVideoCallback(String event, String msg) {
                                if (videoCallback != null) {
                                    videoCallback.onVideoCallback(event, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(AdError adError) {
                        //广告错误
                        Map<String, String> map = new HashMap<>();
                        map.put("error_code", adError.getErrorCode() + "");
                        map.put("error_msg", adError.getErrorMsg());
                        EventUtils.onEvent("gdt_video_error", map);
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onError", "广告错误：" + adError.getErrorMsg());
                        }
                    }


                });
        // Only starts the request; every result arrives later through the listener above.
        rewardVideoAD.loadAD();
    }


    /**
     * Loads an ad without showing it and replaces the shared instance, so a load still running
     * from loadAd loses its field reference. The callback is fixed when the ad is created, and a
     * close preloads again with the same callback, so each close in this chain keeps one ad
     * waiting.
     */
    public static void preLoadRewardVideoAd(Activity activity, String posId, TTAdHelper.OnVideoCallback onVideoCallback) {

        rewardVideoAD = new RewardVideoAD(activity, posId,
                new RewardVideoADListener() {

                    @Override
                    public void onADLoad() {
                        // This flag lets the next loadAd show this ad directly instead of starting
                        // a new load.
                        adLoaded = true;
                        EventUtils.onEvent("gdt_show_video");
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onADLoad", "视频加載");
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        //广告视频素材下载完成
                        if (onVideoCallback != null) {
                            // Unlike the loadAd listener, caching only reports the event; showing
                            // waits for a loadAd call.
                            onVideoCallback.onVideoCallback("onVideoCached", "视频缓存");
                        }
                    }

                    @Override
                    public void onADShow() {
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onADShow", "广告展示");
                        }
                    }

                    @Override
                    public void onADExpose() {
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onADExpose", "广告导出");
                        }
                    }

                    @Override
                    public void onReward() {
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onRewardVerify", "发放奖励");
                        }
                    }

                    @Override
                    public void onADClick() {
                        EventUtils.onEvent("gdt_video_click");
                        // 广告被点击
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onADClick", "广告点击");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        //广告视频播放完毕
                        EventUtils.onEvent("gdt_video_complete");
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onVideoComplete", "广告观看完成");
                        }
                    }

                    @Override
                    public void onADClose() {
                        //广告被关闭
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onAdClose", "广告关闭");
                        }
                        adLoaded = false;
                        // Repeats the preload with the same activity, position and callback, so
                        // the activity stays referenced for as long as the chain continues.
                        preLoadRewardVideoAd(activity, posId, onVideoCallback);
                    }

                    @Override
                    public void onError(AdError adError) {
                        //广告错误
                        Map<String, String> map = new HashMap<>();
                        map.put("error_code", adError.getErrorCode() + "");
                        map.put("error_msg", adError.getErrorMsg());
                        EventUtils.onEvent("gdt_video_error", map);
                        if (onVideoCallback != null) {
                            onVideoCallback.onVideoCallback("onError", "广告错误：" + adError.getErrorMsg());
                        }
                    }


                });
        // Starts the request; onADLoad sets the ready flag once it completes.
        rewardVideoAD.loadAD();
    }
}
