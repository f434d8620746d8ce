package com.cmcm.cmgame;

/** Told which game the player picked in a recommendation view. */
public interface GameStartListener {
    /**
     * The id is the tapped game's own, as GameGridView reads it from its GameInfo.
     */
    void onGameStart(String gameId);
}
