package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.JsonObject;

/** One card of a cube layout: its view type, its id and the desc its parser reads. */
public class CubeLayoutInfo {
    private String view;
    private String id;
    /**
     * Kept as raw JSON so each view's parser reads its own shape from it; null when the key is
     * missing.
     */
    private JsonObject desc;

    public String getView() {
        return view;
    }

    public String getId() {
        return id;
    }

    public JsonObject getDesc() {
        return desc;
    }
}
