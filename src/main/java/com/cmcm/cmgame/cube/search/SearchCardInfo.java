package com.cmcm.cmgame.cube.search;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.google.gson.annotations.SerializedName;

/** The search card: the hint it shows and the keyword search opens with. */
public class SearchCardInfo extends BaseCardDescInfo {
    /**
     * Gson fills this from "search_hint"; keyword has no annotation, so its JSON key is "keyword".
     */
    @SerializedName("search_hint")
    private String searchHint;
    private String keyword;

    public String getSearchHint() {
        return searchHint;
    }

    public String getKeyword() {
        return keyword;
    }
}
