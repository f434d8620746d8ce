package com.cmcm.cmgame.utils;

/** Keeps each A/B draw, so a user stays in the bucket drawn once. */
public class AbTestCache {
    private static final AbTestCache instance = new AbTestCache();

    public static AbTestCache getInstance() {
        return instance;
    }

    public int getInt(String key, int def) {
        // The abtest_ prefix keeps key "x" apart from other preferences as "abtest_x".
        return PreferencesUtils.getInt("abtest_" + key, def);
    }

    public void putInt(String key, int value) {
        PreferencesUtils.putInt("abtest_" + key, value);
    }
}
