/*
 * Wraps android.util.Log under one fixed tag so that every message is dropped unless the shared
 * debug flag is on. exception() logs the throwable's own message together with its stack trace.
 */
package com.cmcm.cmgame.cloudcfg.util;

import android.util.Log;

/**
 * log封装
 */
public class CloudLog {

    private static final String TAG = "cloudcfg";

    /**
     * Off by default; it must be set to true before any of these calls produce output.
     */
    public static boolean debug = false;

    public static void error(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    public static void exception(Throwable t) {
        if (debug) {
            Log.e(TAG, t.getMessage(), t);
        }
    }

    public static void errorWithException(String msg, Throwable t) {
        if (debug) {
            Log.e(TAG, msg, t);
        }
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }
}
