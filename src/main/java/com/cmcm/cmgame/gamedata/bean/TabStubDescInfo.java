package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/** One sub tab: its title and the cards on its page. */
public class TabStubDescInfo extends BaseCardDescInfo {
    private String title;
    /**
     * The sub tab's cards, each with its own view type; null when the key is missing.
     */
    private List<CubeLayoutInfo> data;

    public String getTitle() {
        return title;
    }

    public List<CubeLayoutInfo> getData() {
        return data;
    }
}
