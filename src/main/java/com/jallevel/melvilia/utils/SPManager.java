/*
 * Reads and writes string and long values in the private preferences file "feed_pig" of the
 * application.
 */
package com.jallevel.melvilia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallevel.melvilia.FeedPigApp;

public class SPManager {

    private static SharedPreferences sp() {
        // The preferences are looked up on every call, so FeedPigApp.getApp() must return a
        // Context before first use.
        return FeedPigApp.getApp().getSharedPreferences("feed_pig", Context.MODE_PRIVATE);
    }

    public static String getValue(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static long getValue(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putValue(String key, String value) {
        // apply writes to disk asynchronously, so the call returns without waiting for the write.
        sp().edit().putString(key, value).apply();
    }

    public static void putValue(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
