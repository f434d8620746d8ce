/* Stand-in for the Pangle (ByteDance) ad SDK: no network, it hands out a local placeholder ad (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The download listener is dropped in this stub, so no download callbacks ever arrive. The
     * Pangle SDK reports an app-download ad's download progress and install to this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        showRewardVideoAd(activity, null, null);
    }

    /** Plays the placeholder video to its end: show, bar click, complete, reward, close. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        final RewardAdInteractionListener playing = listener;
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                playing.onAdShow();
                // This stub fires the bar click on every play. The Pangle SDK reports it only when
                // the user taps the video's download bar.
                playing.onAdVideoBarClick();
                playing.onVideoComplete();
                playing.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
                playing.onAdClose();
            }
        });
    }
}
