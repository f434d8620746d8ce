package com.cmcm.cmgame;

/** Told how long a game was played when it is left. */
public interface IGamePlayTimeCallback {
    /**
     * The seconds are whole and rounded down, and each pause between touches counts for at most a
     * minute.
     */
    void gamePlayTimeCallback(String gameId, int playTimeInSeconds);
}
