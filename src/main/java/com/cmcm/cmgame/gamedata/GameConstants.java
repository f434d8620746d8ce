package com.cmcm.cmgame.gamedata;

import com.cmcm.cmgame.utils.AppContextHolder;

/** The SDK server's game paths, read once the SDK is inited. */
public class GameConstants {
    /**
     * Built when the class first loads, so the base URL must be set before; a later change to it
     * is not seen here.
     */
    public static final String GET_STARTUP_PARAMS = AppContextHolder.getBaseUrl() + "/xyx_sdk/game/startup_params";
}
