package com.jallevel.melvilia;

import standin.StandInServer;

/** Robolectric starts this in place of FeedPigApp: the host settings point at the stand-in server before the app's SDK inits read them. */
public class TestFeedPigApp extends FeedPigApp {
    @Override
    public void onCreate() {
        try {
            StandInServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
