package com.cmcm.cmgame;

/** Told when the player clicks a game in the SDK's lists. */
public interface IAppCallback {
    /**
     * Note the order of the arguments: the name comes first, then the id.
     */
    void gameClickCallback(String gameName, String gameId);
}
