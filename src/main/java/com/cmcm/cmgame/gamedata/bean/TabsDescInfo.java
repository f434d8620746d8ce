package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/** A tabs card: its sub tabs. */
public class TabsDescInfo extends BaseCardDescInfo {
    /**
     * Not set anywhere in this class; null until something fills it.
     */
    private List<CubeLayoutInfo> data;

    /**
     * Returns the held list itself, not a copy, and it may be null.
     */
    public List<CubeLayoutInfo> getData() {
        return data;
    }
}
