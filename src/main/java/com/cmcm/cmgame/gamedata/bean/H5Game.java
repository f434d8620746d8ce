/*
 * Gson bean of a game's h5_game block: the page URL, game version, package version and loading
 * image. Each is a string that stays null when its key is absent.
 */
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

/** Where a game's H5 page is and which version it is. */
public class H5Game {
    @SerializedName("h5_game_url")
    private String h5_game_url;
    @SerializedName("h5_game_ver")
    private String h5_game_ver;
    @SerializedName("pkg_ver")
    private String pkg_ver;
    @SerializedName("game_loading_img")
    private String gameLoadingImg;

    public String getH5_game_url() {
        return h5_game_url;
    }

    public String getH5_game_ver() {
        return h5_game_ver;
    }

    public String getPkg_ver() {
        return pkg_ver;
    }

    public String getGameLoadingImg() {
        return gameLoadingImg;
    }
}
