/*
 * Gives the process one holder for full-screen video ads, reached through getInstance, which
 * returns what the LazySingleton's get yields.
 */
package com.cmcm.cmgame.ad.video;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cmcm.cmgame.utils.LazySingleton;

/**
 * 封装了穿山甲的TTFullScreenVideoAd
 */
public class FullScreenVideoHolder extends VideoHolder<TTFullScreenVideoAd> {

    private static final LazySingleton<FullScreenVideoHolder> holder = new LazySingleton<FullScreenVideoHolder>() {
        @Override
        protected FullScreenVideoHolder create() {
            return createInstance();
        }

        // The private constructor makes this the only place an instance is created.
        protected FullScreenVideoHolder createInstance() {
            return new FullScreenVideoHolder();
        }
    };

    private FullScreenVideoHolder() {

    }


    public static FullScreenVideoHolder getInstance() {
        return holder.get();
    }

}
