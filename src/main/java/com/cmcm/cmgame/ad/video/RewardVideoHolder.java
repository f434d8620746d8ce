/*
 * Gives the process one holder for reward video ads, reached through getInstance, which returns
 * what the LazySingleton's get yields.
 */
package com.cmcm.cmgame.ad.video;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.cmgame.utils.LazySingleton;

/**
 * 封装了穿山甲的TTRewardVideoAd
 */
public class RewardVideoHolder extends VideoHolder<TTRewardVideoAd> {

    private static final LazySingleton<RewardVideoHolder> holder = new LazySingleton<RewardVideoHolder>() {
        @Override
        protected RewardVideoHolder create() {
            return createInstance();
        }

        // The private constructor makes this the only place an instance is created.
        protected RewardVideoHolder createInstance() {
            return new RewardVideoHolder();
        }
    };

    private RewardVideoHolder() {

    }


    public static RewardVideoHolder getInstance() {
        return holder.get();
    }


}
