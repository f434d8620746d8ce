package com.cmcm.cmgame.utils;

import android.app.Activity;

public class ActivityStateUtils {
    /** Whether the activity is gone or going, so nothing should be shown on it. */
    public static boolean isActivityInvalid(Activity activity) {
        // A null activity also counts as invalid.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
