package com.cmcm.cmgame;

/** Told about the ads shown in a game. */
public interface IGameAdCallback {
    void onGameAdAction(String gameId, int adType, int adAction, String errorMsg);
}
