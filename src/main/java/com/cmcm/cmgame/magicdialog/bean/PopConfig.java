package com.cmcm.cmgame.magicdialog.bean;

import java.util.List;

/** The operation pop-ups: which pop-ups each scene offers, in order, and the pop-ups themselves. */
public class PopConfig {
    private List<PopSceneBean> scenes;
    /**
     * The pop-ups, keyed by popups_id; a scene's popups_ids name entries here.
     */
    private List<PopItemBean> list;

    public List<PopSceneBean> getScenes() {
        return scenes;
    }

    public List<PopItemBean> getList() {
        return list;
    }
}
