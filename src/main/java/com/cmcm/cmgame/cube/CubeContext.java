package com.cmcm.cmgame.cube;

/** The scene a card is shown in: its cube id (the scene id, under which its card data is kept) and its tab. */
public class CubeContext {
    private final String id;
    private final String tabId;

    /**
     * CubeView passes the scene id as both values.
     */
    public CubeContext(String id, String tabId) {
        this.id = id;
        this.tabId = tabId;
    }

    public String getId() {
        return id;
    }

    public String getTabId() {
        return tabId;
    }
}
