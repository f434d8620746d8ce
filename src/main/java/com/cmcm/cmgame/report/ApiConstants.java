package com.cmcm.cmgame.report;

import com.cmcm.cmgame.utils.AppContextHolder;

/** The SDK server's address, read once the SDK is inited. */
public interface ApiConstants {
    /**
     * Fixed when the interface is first used; later changes to the base URL are not seen here.
     */
    String BASE_URL = AppContextHolder.getBaseUrl();
}
