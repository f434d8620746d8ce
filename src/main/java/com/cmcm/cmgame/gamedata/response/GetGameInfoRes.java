/*
 * Gson bean of the layout games answer: the game wrappers and an order version, on top of the
 * common success check.
 */
package com.cmcm.cmgame.gamedata.response;

import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The answer of the layout games request. */
public class GetGameInfoRes extends BaseRes {
    /**
     * Null when the key is absent; updateGameInfo ignores a null list.
     */
    @SerializedName("data")
    private List<GameInfoWrapper> data;
    @SerializedName("order_version")
    private int orderVersion;

    public List<GameInfoWrapper> getData() {
        return data;
    }

    public int getOrderVersion() {
        return orderVersion;
    }
}
