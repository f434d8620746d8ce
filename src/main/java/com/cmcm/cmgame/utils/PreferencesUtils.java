/*
 * Wraps one private SharedPreferences file in typed getters and setters. Each getter returns the
 * caller's default when the key is absent. Three debug flags are built on top of them as toggles.
 * Every call looks the file up again through the app context. Writes use apply(), so they return
 * before the disk write finishes, while later reads in the same process already see the new value.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The SDK's own preferences file, and the debug switches kept in it. */
public class PreferencesUtils {
    private static final String NAME = "cmgame_sdk";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key stored under a different type makes the typed getters throw ClassCastException rather
     * than return the default.
     */
    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * SharedPreferences requires that callers do not modify the returned map.
     */
    public static Map<String, ?> getAll() {
        return prefs().getAll();
    }

    public static boolean isVconsoleOpen() {
        return getBoolean("key_vconsole_open", false);
    }

    /**
     * A missing key reads as false, so the first toggle stores true and the next one stores false.
     * The same holds for the other two switches.
     */
    public static void switchVconsole() {
        putBoolean("key_vconsole_open", !isVconsoleOpen());
    }

    public static boolean isFirstPackageOpen() {
        return getBoolean("key_first_package_open", false);
    }

    public static void switchFirstPackage() {
        putBoolean("key_first_package_open", !isFirstPackageOpen());
    }

    public static boolean isWriteLogOpen() {
        return getBoolean("key_write_log_open", false);
    }

    public static void switchWriteLog() {
        putBoolean("key_write_log_open", !isWriteLogOpen());
    }
}
