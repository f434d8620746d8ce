package com.cmcm.cmgame.utils;

import android.text.TextUtils;

public class UrlUtils {
    public static boolean isValidToken(String token) {
        // The literal text "null" is rejected as well as an empty token.
        return !TextUtils.isEmpty(token) && !"null".equals(token);
    }

    /** Adds "a=1&b=2" style parameters to a URL, after '?' or '&' as the URL needs. */
    public static String appendUrlParam(String url, String params) {
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        // Any '?' anywhere in the URL leads to '&'.
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
