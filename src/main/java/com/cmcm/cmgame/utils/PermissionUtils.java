package com.cmcm.cmgame.utils;

import android.Manifest;
import android.content.pm.PackageManager;

/** The permissions the games' ads ask for, and whether the app holds them all. */
public class PermissionUtils {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasAllPermissions() {
        for (String permission : PERMISSIONS) {
            // Context.checkSelfPermission exists only from API 23 on. A single missing permission
            // is enough to return false.
            if (AppContextHolder.getAppContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
