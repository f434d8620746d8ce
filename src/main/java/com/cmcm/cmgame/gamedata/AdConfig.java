/*
 * Static getters over two sources. Ad ids come from the TTInfo of AppContextHolder's app info, and
 * template ad sizes come from GameInfoLookup's ad config. Each getter fetches its source again on
 * every call. When a source is null, a new default object is used, so callers get null ids or that
 * default config's sizes instead of a NullPointerException.
 */
package com.cmcm.cmgame.gamedata;

import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.gamedata.CmGameAppInfo.TTInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.utils.AppContextHolder;

/** The ad ids the host gave in CmGameAppInfo's TTInfo, and the template ads' sizes from the loaded ad config. */
public class AdConfig {
    /**
     * A new TTInfo has every id null, so each id getter returns null when the host gave no TTInfo.
     */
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

    /** The game list's feed id: the flow-ad card reads it under this name. */
    public static String getFeedId() {
        return getGameListFeedId();
    }

    /**
     * In the same way, this returns the game-list express feed id, not TTInfo's expressFeedId.
     */
    public static String getExpressFeedId() {
        return getGameListExpressFeedId();
    }

    /** The exit dialog's feed ids. */
    public static String getNativeFeedCodeId() {
        return tt().getFeedId();
    }

    public static String getExpressFeedCodeId() {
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

    /**
     * The ad config is read on each call, so a config loaded later is seen by the next call.
     */
    private static CmGameAdConfig adConfig() {
        CmGameAdConfig config = GameInfoLookup.getAdConfig();
        return config != null ? config : new CmGameAdConfig();
    }

    public static CmGameAdConfig.SizeConfig getBannerConfig() {
        return adConfig().getBannerConfig();
    }

    public static CmGameAdConfig.SizeConfig getInteractionConfig() {
        return adConfig().getInteractionConfig();
    }

    public static CmGameAdConfig.SizeConfig getExpressConfig() {
        return adConfig().getExpressConfig();
    }

    public static CmGameAdConfig.SizeConfig getExpressSizeConfig() {
        return adConfig().getExpressSizeConfig();
    }

    public static CmGameAdConfig.SizeConfig getExpressAdConfig() {
        return adConfig().getExpressAdConfig();
    }
}
