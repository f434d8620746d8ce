/*
 * Locates the SDK's folder in internal storage and writes text files.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The SDK's folder in the app's files. */
public class AppDirs {
    public static File getAppDir(Context context) {
        // Creates "cmgame" under getFilesDir() if it is missing, and returns the File whether or
        // not creation succeeded.
        File dir = new File(context.getFilesDir(), "cmgame");
        dir.mkdirs();
        return dir;
    }

    public static boolean saveText(String path, String text) {
        // Overwrites the file with UTF-8 bytes. An I/O error gives false, and the stream is closed
        // either way.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
