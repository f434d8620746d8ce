package com.cmcm.cmgame.config;

import com.cmcm.cmgame.utils.AppContextHolder;

import java.io.File;

/** Where the last cloud config fetched is kept. */
public class ConfigSource {
    public static String getSource() {
        // In the app's private files dir; the SDK's context must be set before this is called.
        return new File(AppContextHolder.getContext().getFilesDir(), "cmgame_cloud_config.json").getPath();
    }
}
