package com.cmcm.cmgame.account;

import com.cmcm.cmgame.utils.AppContextHolder;

/** Where game tokens are asked for. */
public class TokenUrls {
    public static String getTokenUrl() {
        // The base URL is read on every call, so a change to it applies to the next request.
        return AppContextHolder.getBaseUrl() + "/xyx_sdk/token/get";
    }
}
