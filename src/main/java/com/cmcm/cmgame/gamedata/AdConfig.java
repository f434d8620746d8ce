package com.cmcm.cmgame.gamedata;

import com.cmcm.cmgame.gamedata.CmGameAppInfo.TTInfo;
import com.cmcm.cmgame.utils.AppContextHolder;

/** The ad ids the host gave in CmGameAppInfo's TTInfo. */
public class AdConfig {
    private static TTInfo tt() {
        TTInfo info = AppContextHolder.getAppInfo().getTtInfo();
        return info != null ? info : new TTInfo();
    }

    public static String getRewardVideoId() {
        return tt().getRewardVideoId();
    }

    public static String getFullVideoId() {
        return tt().getFullVideoId();
    }

    public static String getExpressInteractionId() {
        return tt().getExpressInteractionId();
    }

    public static String getInteractionId() {
        return tt().getInteractionId();
    }

    public static String getExpressBannerId() {
        return tt().getExpressBannerId();
    }

    public static String getBannerId() {
        return tt().getBannerId();
    }

    public static String getFeedId() {
        return tt().getFeedId();
    }

    public static String getExpressFeedId() {
        return tt().getExpressFeedId();
    }

    public static String getGameListFeedId() {
        return tt().getGameListFeedId();
    }

    public static String getGameListExpressFeedId() {
        return tt().getGameListExpressFeedId();
    }

    public static String getLoadingAdId() {
        return tt().getLoadingAdId();
    }

    public static String getLoadingExpressAdId() {
        return tt().getLoadingExpressAdId();
    }
}
