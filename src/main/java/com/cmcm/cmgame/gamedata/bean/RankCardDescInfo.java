package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/** A ranking card: its title and its game ids, best first. */
public class RankCardDescInfo extends BaseCardDescInfo {
    private String title;
    /**
     * Game ids, best first; null when the key is missing.
     */
    private List<String> data;

    public String getTitle() {
        return title;
    }

    public List<String> getData() {
        return data;
    }
}
