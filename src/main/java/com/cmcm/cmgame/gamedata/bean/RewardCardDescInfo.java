package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/** A reward card: its entries, each a name and icon leading to a target. */
public class RewardCardDescInfo extends BaseCardDescInfo {
    /**
     * Null when the key is missing, so readers must check before iterating.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Each field is read from the JSON key of its name.
     */
    public static class Data {
        private String name;
        private String icon;
        private String target;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getTarget() {
            return target;
        }
    }
}
