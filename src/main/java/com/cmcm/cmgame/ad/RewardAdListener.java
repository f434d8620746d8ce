package com.cmcm.cmgame.ad;

/** What a game's reward video (or the full-screen video shown in its place) tells the game screen. */
public interface RewardAdListener {
    void setAdChannel(String channel);

    void onAdShow();

    void onAdClick();

    void onSkippedVideo();

    /**
     * The game screen rewards only on the first call, so repeats are tolerated.
     */
    void onAdPlayComplete();

    void onAdError();

    void onAdClose();
}
