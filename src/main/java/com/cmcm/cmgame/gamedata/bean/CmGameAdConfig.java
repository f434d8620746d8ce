/*
 * Gson bean of an ad config. It holds five optional size blocks, each null when its key is absent,
 * plus a flag the caller sets after parsing.
 */
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

/** The ad config of a game (or the default one), as the ad-config file gives it: the template ads' sizes. */
public class CmGameAdConfig {
    /**
     * Transient, so Gson neither reads nor writes it; it stays false after parsing until
     * setFromRemote is called.
     */
    private transient boolean fromRemote;
    @SerializedName("banner_config")
    private SizeConfig bannerConfig;
    @SerializedName("interaction_config")
    private SizeConfig interactionConfig;
    @SerializedName("express_config")
    private SizeConfig expressConfig;
    @SerializedName("express_size_config")
    private SizeConfig expressSizeConfig;
    @SerializedName("express_ad_config")
    private SizeConfig expressAdConfig;

    /** A template ad's size in dp. */
    public static class SizeConfig {
        /**
         * The field names match the JSON keys directly, and a missing key leaves the value at 0.
         */
        private int express_width;
        private int express_height;

        public int getExpress_width() {
            return express_width;
        }

        public int getExpress_height() {
            return express_height;
        }
    }

    public SizeConfig getBannerConfig() {
        return bannerConfig;
    }

    public SizeConfig getInteractionConfig() {
        return interactionConfig;
    }

    public SizeConfig getExpressConfig() {
        return expressConfig;
    }

    public SizeConfig getExpressSizeConfig() {
        return expressSizeConfig;
    }

    public SizeConfig getExpressAdConfig() {
        return expressAdConfig;
    }

    /**
     * This is the only way to set the flag, because parsing skips it.
     */
    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }
}
