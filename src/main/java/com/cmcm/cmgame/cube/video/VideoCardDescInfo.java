/*
 * Gson target for a video card's description: a scale, a title and a list of items. Item fields
 * are read from snake_case keys where @SerializedName names them.
 */
package com.cmcm.cmgame.cube.video;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A video card: its title, the width:height scale of its videos and its items. */
public class VideoCardDescInfo extends BaseCardDescInfo {
    /**
     * The raw scale string from the JSON; it is not parsed here.
     */
    private String scale;
    private String title;
    private List<Item> items;

    public String getScale() {
        return scale;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * One video of the card. It has no setters, so its values come only from deserialization, and
     * any key missing from the JSON leaves its field null.
     */
    public static class Item {
        private String title;
        private String subtitle;
        @SerializedName("icon_url")
        private String iconUrl;
        @SerializedName("game_url")
        private String gameUrl;
        @SerializedName("video_url")
        private String videoUrl;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
