package com.cmcm.cmgame.utils;

/** Whether the X5 web core came up; this build shows games in the system WebView, so it never does. */
public class X5Helper {
    /**
     * Nothing here ever sets it, so it stays false.
     */
    private static boolean mX5InitSuccess;

    public static boolean isX5InitSuccess() {
        return mX5InitSuccess;
    }
}
