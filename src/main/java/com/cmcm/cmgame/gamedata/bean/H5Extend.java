/*
 * Gson bean of a game's h5_extend block. Each field takes the JSON key of the same name, and an
 * absent key leaves 0, false or null.
 */
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

/** A game's extra settings: its server id, menu style, orientation and its own ad ids. */
public class H5Extend {
    /**
     * 0 when the key is missing, as for any unset int.
     */
    @SerializedName("game_id_server")
    private int gameIdServer;
    @SerializedName("menu_style")
    private String menuStyle;
    @SerializedName("landscape_game")
    private boolean landscapeGame;
    /**
     * This and the other two ad ids are null when the key is missing, so callers must check them
     * before use.
     */
    @SerializedName("reward_video_id")
    private String rewardVideoID;
    @SerializedName("full_video_id")
    private String fullVideoID;
    @SerializedName("express_interaction_id")
    private String expressInteractionID;

    public int getGameIdServer() {
        return gameIdServer;
    }

    public String getMenuStyle() {
        return menuStyle;
    }

    public boolean isLandscapeGame() {
        return landscapeGame;
    }

    public String getRewardVideoID() {
        return rewardVideoID;
    }

    public String getFullVideoID() {
        return fullVideoID;
    }

    public String getExpressInteractionID() {
        return expressInteractionID;
    }
}
