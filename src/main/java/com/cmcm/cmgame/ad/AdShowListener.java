package com.cmcm.cmgame.ad;

/** Told when an ad the game screen asked for shows. */
public interface AdShowListener {
    /**
     * Called on each show event the ad reports.
     */
    void onAdShow();
}
