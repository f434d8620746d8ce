package com.cmcm.cmgame.gamedata.bean;

/** The ad config of a game (or the default one), as the ad-config file gives it. */
public class CmGameAdConfig {
    private transient boolean fromRemote;

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }
}
