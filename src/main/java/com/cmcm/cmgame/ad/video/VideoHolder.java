package com.cmcm.cmgame.ad.video;

import java.util.LinkedList;

/** The process's loaded video ads of one kind, oldest first: one is used until it has been shown. */
public class VideoHolder<T> {
    private final LinkedList<T> ads = new LinkedList<>();

    public synchronized T peekAd() {
        return ads.peekFirst();
    }

    public synchronized void addAd(T ad) {
        // Nulls and ads already queued are ignored, so each ad is held once.
        if (ad != null && !ads.contains(ad)) {
            ads.addLast(ad);
        }
    }

    public synchronized void onAdShown(T ad) {
        // Removes the first equal entry; an ad not held leaves the queue unchanged.
        ads.remove(ad);
    }
}
