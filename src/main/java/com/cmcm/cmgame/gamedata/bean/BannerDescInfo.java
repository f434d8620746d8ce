/*
 * Gson bean of a banner card's desc; scale and data stay null when the desc lacks them.
 */
package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/** A banner card: its width:height scale and its banners. */
public class BannerDescInfo extends BaseCardDescInfo {
    private String scale;
    private List<Data> data;

    public String getScale() {
        return scale;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One banner entry: the image it shows and its target string.
     */
    public static class Data {
        private String image;
        private String target;

        public String getImage() {
            return image;
        }

        public String getTarget() {
            return target;
        }
    }
}
