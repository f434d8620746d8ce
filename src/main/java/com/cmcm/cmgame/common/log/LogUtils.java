package com.cmcm.cmgame.common.log;

import android.util.Log;

/** The SDK's log; debug lines only when the host inited the SDK in debug mode. */
public class LogUtils {
    public static void debug(String tag, String msg) {
        if (com.cmcm.cmgame.utils.AppContextHolder.isDebug()) {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Info, warn and error lines are written whether or not the SDK runs in debug mode.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
