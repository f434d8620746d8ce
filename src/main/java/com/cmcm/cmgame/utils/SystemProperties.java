package com.cmcm.cmgame.utils;

/** Reads android.os.SystemProperties, which the SDK can't call directly. */
public class SystemProperties {
    public static String get(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            // Any failure of the reflective call gives an empty string.
            return "";
        }
    }
}
