package com.cmcm.cmgame.utils;

import android.os.Build;

/** Whether a game start has to ask for the permissions: only where Android grants them at run time. */
public class PermissionPolicy {
    public static boolean isPermissionRequired() {
        // Run-time permission grants began with Android 6.0, API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
