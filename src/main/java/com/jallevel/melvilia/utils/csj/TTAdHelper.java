/*
 * Loads and shows rewarded-video and express banner ads through the ad SDK, keeping at most one
 * ready ad of each kind in a static field so the next request can be served at once. loadAd and
 * loadExpressBannerAd first use a cached ad if one is present, and otherwise request a new one.
 * Closing a video, or showing a banner, starts a preload that refills the cache. The show paths
 * attach listeners that log, report analytics events, and pass most SDK callbacks to an optional
 * OnVideoCallback as an event name plus a message.
 */
package com.jallevel.melvilia.utils.csj;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jallevel.melvilia.utils.umeng.EventUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdHelper {
    /**
     * Ready rewarded video shared by loadAd, preLoadAdVideo and the load listener. It is set when
     * the SDK delivers an ad and cleared right after the ad is handed to showRewardVideoAd, so one
     * ad object is shown at most once through this field.
     */
    private static TTRewardVideoAd lastTTRewardVideoAd;
    public static void loadAd(final Activity activity, final String uid, final String codeId, final OnVideoCallback onVideoCallback){
        // A cached ad is shown at once and the field is cleared. The method then returns without
        // requesting another ad, because the close listener in showRewardVideoAd starts the refill
        // preload.
        if (lastTTRewardVideoAd != null) {
            showRewardVideoAd(activity, lastTTRewardVideoAd, uid, codeId, onVideoCallback);
            lastTTRewardVideoAd = null;
            return;
        }


        // A new TTAdNative is created from the activity on each call, and the slot uses the same
        // settings as preLoadAdVideo.
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(100)  //奖励的数量
                .setUserID(uid)//用户id,必传参数
                .setMediaExtra("看视频广告") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        final long beforeTime = System.currentTimeMillis();
        // beforeTime is taken just before the request so onRewardVideoAdLoad can log the load time
        // in seconds. For example, 2350 ms elapsed logs 2.35, since elapsed is a double.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("json", "csj = " + code + message);
                // A load failure is reported as a csj_video_error event carrying the SDK code as a
                // string and the message, then passed to the callback as onError. Nothing is shown
                // and the cached field is left untouched.
                Map<String, String> map = new HashMap<>();
                map.put("error_code", "" + code);
                map.put("error_msg", message);
                EventUtils.onEvent("csj_video_error", map);
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onError", message);
                }
            }

            @Override
            public void onRewardVideoCached() {
                Log.i("json", "csj = onRewardVideoCached");
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onRewardVideoCached", "视频缓存");
                }
                // The ad is shown only once it is cached, using whatever ad is in the shared
                // field. If the field is empty, because the ad was already consumed or was never
                // set, nothing is shown.
                if (lastTTRewardVideoAd == null) {
                    return;
                }
                showRewardVideoAd(activity, lastTTRewardVideoAd, uid, codeId, onVideoCallback);
                // Clearing after the show keeps a later loadAd from replaying the same ad object.
                lastTTRewardVideoAd = null;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                double elapsed = System.currentTimeMillis() - beforeTime;
                Log.i("json", "secode = " + elapsed / 1000);
                // The ad is only stored here, not shown; showing waits for onRewardVideoCached.
                lastTTRewardVideoAd = ttRewardVideoAd;
            }
        });
    }

    /**
     * Listeners are attached before showRewardVideoAd is called at the end, so playback and
     * download events from this show reach the callback. uid and codeId are used here only to
     * preload a replacement when the ad closes.
     */
    private static void showRewardVideoAd(final Activity activity, TTRewardVideoAd ttRewardVideoAd, final String uid, final String codeId, final OnVideoCallback onVideoCallback) {
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                EventUtils.onEvent("csj_show_video");
                Log.i("json", "csj = onAdShow");
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onAdShow", "视频展示");
                }
            }

            @Override
            public void onAdVideoBarClick() {
                EventUtils.onEvent("csj_video_click");
                Log.i("json", "csj = onAdVideoBarClick");
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onAdVideoBarClick", "滚动条被拖动");
                }
            }

            @Override
            public void onAdClose() {
                Log.i("json", "csj = onAdClose");
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onAdClose", "视频关闭");
                }
                // Closing starts a preload, so the next loadAd can find a cached ad and show it
                // without waiting.
                preLoadAdVideo(activity, uid, codeId);
            }

            @Override
            public void onVideoComplete() {
                Log.i("json", "csj = onVideoComplete");
                EventUtils.onEvent("csj_video_complete");

                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onVideoComplete", "视频播放完毕");
                }
            }

            @Override
            public void onVideoError() {
                Log.i("json", "csj = onVideoError");
                Map<String, String> map = new HashMap<>();
                // Playback errors carry no SDK code, so the fixed -100 sets them apart from load
                // errors logged under the same csj_video_error event.
                map.put("error_code", "-100");
                map.put("error_msg", "视频播放错误");
                EventUtils.onEvent("csj_video_error", map);
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onVideoError", "视频播放错误");
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.i("json", "csj = onRewardVerify");
                // The reward event is passed on only when the SDK reports the reward as verified;
                // a failed verification produces only the log line.
                if (rewardVerify && onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onRewardVerify", "发放奖励");
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.i("json", "csj = onSkippedVideo");
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onSkippedVideo", "跳过视频");
                }
            }
        });
        ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            // Idle and in-progress download updates are ignored; only pause, failure, finish and
            // install reach the callback.
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onDownloadPaused", "下载暂停");
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onDownloadFailed", "下载失败");
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onDownloadFinished", "下载成功");
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onInstalled", "已经安装");
                }
            }
        });
        // The ad is shown with a custom scene and the fixed scene name "scenes".
        ttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");

    }

    /**
     * Requests a rewarded video without showing it. The loaded ad replaces whatever is in
     * lastTTRewardVideoAd. Errors and caching are only logged, so a failed preload leaves the
     * field unchanged and the next loadAd requests a fresh ad.
     */
    public static void preLoadAdVideo(final Activity activity, final String uid, final String codeId) {
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(100)  //奖励的数量
                .setUserID(uid)//用户id,必传参数
                .setMediaExtra("看视频广告") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("json", "csj = onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached() {
                Log.i("json", "csj = 视频缓存");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The ad is stored as soon as it loads, before caching completes, so a loadAd call
                // arriving in between shows it at once.
                lastTTRewardVideoAd = ttRewardVideoAd;
                Log.i("json", "csj = 视频预加载");
            }
        });
    }

    /**
     * Ready banner shared by loadExpressBannerAd and preloadExpressBannerAd. Only the preload
     * listener sets it.
     */
    private static TTNativeExpressAd lastBannerAd;
    /**
     * Single-method listener for all ad events. event is the SDK callback name, and msg is either
     * a fixed description or the SDK's own message.
     */
    public interface OnVideoCallback {
        void onVideoCallback(String event, String msg);
    }
    /**
     * If a banner is cached, it is shown at once and a replacement is preloaded. Otherwise one ad
     * is requested and shown when it arrives, and a replacement is preloaded.
     */
    public static void loadExpressBannerAd(final Activity activity, final ViewGroup viewGroup, final OnVideoCallback onVideoCallback){

        // The slot asks for one express banner with an accepted view size of 280 by 150.
        // preloadExpressBannerAd builds the same slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945358501")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(280, 150)
                .build();
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);

        // lastBannerAd is cleared once shown, so an ad is never shown twice; if the preload fails,
        // the next call requests a new one.
        if (lastBannerAd != null) {
            showExpressBannerAd(lastBannerAd, viewGroup, onVideoCallback);
            lastBannerAd = null;
            preloadExpressBannerAd(activity);
        } else {
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (onVideoCallback != null) {
                        onVideoCallback.onVideoCallback("onError", message);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                    // A null or empty list ends here with no callback and no preload, so the
                    // caller hears nothing.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    TTNativeExpressAd ad = list.get(0);
                    // A fresh one is preloaded as the cached banner for the next call.
                    preloadExpressBannerAd(activity);
                    showExpressBannerAd(ad, viewGroup, onVideoCallback);
                }
            });
        }
    }

    /**
     * Fills lastBannerAd with the first ad of a successful load, overwriting any banner still
     * cached. Failures and empty results only log and leave the field as it is.
     */
    public static void preloadExpressBannerAd(Activity activity) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945358501")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(280, 150)
                .build();
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("json", "xxx = 预加载失败 = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                if (list == null || list.size() == 0) {
                    return;
                }
                lastBannerAd = list.get(0);
                Log.i("json", "xxx = 预加载成功");
            }
        });
    }
    /**
     * The view is added to the container only after a successful render, so a render failure adds
     * nothing and reports onRenderFail with the SDK message. render is called after the listener
     * is set, so the render result reaches the listener.
     */
    private static void showExpressBannerAd(TTNativeExpressAd ad, final ViewGroup viewGroup, final OnVideoCallback onVideoCallback) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onAdDismiss", "onAdDismiss");
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onAdClicked", "onAdClicked");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onAdShow", "onAdShow");
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onRenderFail", msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Each successful render appends another view; banners already in viewGroup are
                // not removed here.
                viewGroup.addView(view);
                if (onVideoCallback != null) {
                    onVideoCallback.onVideoCallback("onRenderSuccess", "onRenderSuccess");
                }
            }
        });
        ad.render();
    }
}
