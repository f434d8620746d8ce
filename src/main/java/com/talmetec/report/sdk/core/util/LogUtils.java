/*
 * Thin wrappers over android.util.Log under one tag; logException writes the full stack trace at
 * warning level, not error.
 */
package com.talmetec.report.sdk.core.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ReportSdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(Throwable t) {
        Log.w(TAG, Log.getStackTraceString(t));
    }
}
