package com.jallevel.melvilia;

import java.io.IOException;

import standin.StandInServer;

/**
 * The app as the tests start it (robolectric.properties): the stand-in server is up and the host settings point
 * at it before FeedPigApp's inits read them, since the SDK keeps its URLs once read.
 */
public class TestFeedPigApp extends FeedPigApp {
    @Override
    public void onCreate() {
        try {
            StandInServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
