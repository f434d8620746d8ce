package com.cmcm.cmgame.magicdialog.bean;

import java.util.List;

/** A scene (a cube scene id) and the pop-ups it offers, first choice first. */
public class PopSceneBean {
    private String scene_id;
    /**
     * Ids looked up in PopConfig's list; earlier ids are preferred.
     */
    private List<String> popups_ids;

    public String getScene_id() {
        return scene_id;
    }

    public List<String> getPopups_ids() {
        return popups_ids;
    }
}
