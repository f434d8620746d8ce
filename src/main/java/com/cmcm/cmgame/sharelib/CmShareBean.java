/*
 * Carries the game id and entry action that a share report row sends; CmShare fills it after
 * sharing.
 */
package com.cmcm.cmgame.sharelib;

/** Which game is shared, from which entry. */
public class CmShareBean {
    private String gameId;
    private int action;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
