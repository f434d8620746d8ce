/*
 * Gson maps the search answer's games array to this list.
 */
package com.cmcm.cmgame.bean;

import java.util.ArrayList;
import java.util.List;

/** The answer of a game search. */
public class SearchBean {
    /**
     * Null when the answer has no games key.
     */
    private List<GamesBean> games;

    public List<GamesBean> getGames() {
        return games;
    }

    /**
     * Without SerializedName, each field is matched to a JSON key of exactly the same name.
     */
    public static class GamesBean {
        private String id;
        private String name;
        private String icon;
        private String slogan;
        private ArrayList<String> tags;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getSlogan() {
            return slogan;
        }

        public ArrayList<String> getTags() {
            return tags;
        }
    }
}
