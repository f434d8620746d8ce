/*
 * Gson bean for one game, filled from the server's JSON plus three transient fields the SDK sets
 * while showing the game. The nested h5_game and h5_extend objects and the tag list start
 * non-null. clone gives a copy whose tag list can change without touching the original.
 */
package com.cmcm.cmgame.gamedata.bean;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One game as the SDK's server describes it. */
public class GameInfo implements Cloneable {
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("name")
    private String name;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("icon_url_square")
    private String iconUrlSquare;
    @SerializedName("slogan")
    private String slogan;
    @SerializedName("type")
    private int type;
    @SerializedName("game_type")
    private String gameType;
    /**
     * Starts as an empty list rather than null, and setTypeTagList keeps it non-null.
     */
    @SerializedName("type_tag_list")
    private ArrayList<String> typeTagList = new ArrayList<>();
    @SerializedName("have_set_state")
    private boolean haveSetState;
    @SerializedName("bq_game")
    private boolean bqGame;
    @SerializedName("h5_game")
    private H5Game h5Game = new H5Game();
    @SerializedName("h5_extend")
    private H5Extend h5Extend = new H5Extend();

    /**
     * Gson skips transient fields, so after parsing these keep their starting values: showType 0,
     * needReportVisible true and point null.
     */
    private transient int showType;
    private transient boolean needReportVisible = true;
    private transient Point point;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconUrlSquare() {
        return iconUrlSquare;
    }

    public void setIconUrlSquare(String iconUrlSquare) {
        this.iconUrlSquare = iconUrlSquare;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getType() {
        return type;
    }

    public String getGameType() {
        return gameType;
    }

    public ArrayList<String> getTypeTagList() {
        return typeTagList;
    }

    public void setTypeTagList(ArrayList<String> typeTagList) {
        // A null argument becomes a new empty list, so callers can iterate getTypeTagList without
        // a null check after this setter.
        this.typeTagList = typeTagList != null ? typeTagList : new ArrayList<String>();
    }

    public boolean isHaveSetState() {
        return haveSetState;
    }

    public boolean isBQGame() {
        return bqGame;
    }

    public H5Game getH5Game() {
        return h5Game;
    }

    public H5Extend getH5Extend() {
        return h5Extend;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isNeedReportVisible() {
        return needReportVisible;
    }

    public void setNeedReportVisible(boolean needReportVisible) {
        this.needReportVisible = needReportVisible;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    @Override
    public GameInfo clone() {
        try {
            // Object.clone copies the fields one by one, so h5Game, h5Extend and point stay shared
            // with the original; only the tag list is copied into a new list.
            GameInfo copy = (GameInfo) super.clone();
            copy.typeTagList = new ArrayList<>(typeTagList);
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; wrapping it means clone
            // needs no throws clause.
            throw new AssertionError(e);
        }
    }
}
