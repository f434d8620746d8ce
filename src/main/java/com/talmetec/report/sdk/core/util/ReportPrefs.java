/*
 * Stores longs in the private preferences file report_prefs, reached through ReportCacheManager's
 * context on each call. Unset keys read as 0, and apply makes a write visible at once but saves it
 * later.
 */
package com.talmetec.report.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmetec.report.sdk.core.client.ReportCacheManager;

/** The library's own preferences, in the context the caller gave ReportCacheManager. */
public class ReportPrefs {
    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private static SharedPreferences prefs() {
        return ReportCacheManager.getInstance().context.getSharedPreferences("report_prefs", Context.MODE_PRIVATE);
    }
}
