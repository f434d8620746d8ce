package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

/** A game as the layout and games responses list it. */
public class GameInfoWrapper {
    /**
     * Null when an item has no "info"; updateGameInfo skips such items.
     */
    @SerializedName("info")
    private GameInfo info;

    public GameInfo getInfo() {
        return info;
    }
}
