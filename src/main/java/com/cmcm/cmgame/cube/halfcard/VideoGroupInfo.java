/*
 * Gson target for a half card's description: a scale string and a list of items. Item fields are
 * read from snake_case JSON keys through @SerializedName, and fields without the annotation match
 * their own names.
 */
package com.cmcm.cmgame.cube.halfcard;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A half card: the width:height scale of its cards and its items. */
public class VideoGroupInfo extends BaseCardDescInfo {
    /**
     * Kept as the raw string from the JSON; this class does not parse it.
     */
    private String scale;
    private List<VideoGroupItem> items;

    public String getScale() {
        return scale;
    }

    public List<VideoGroupItem> getItems() {
        return items;
    }

    /**
     * One item of the card. It has no setters, so its values come only from deserialization, and a
     * key missing from the JSON leaves its field null.
     */
    public static class VideoGroupItem {
        private String title;
        private String subtitle;
        @SerializedName("button_text")
        private String buttonText;
        @SerializedName("game_id")
        private String gameId;
        @SerializedName("background_url")
        private String backgroundUrl;
        @SerializedName("icon_url")
        private String iconUrl;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getGameId() {
            return gameId;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
