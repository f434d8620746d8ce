/*
 * Appends "/" unless the path already ends with one, so "a/b" becomes "a/b/". A null path throws.
 */
package com.cmcm.cmgame.utils;

public class PathUtils {
    public static String toDirPath(String path) {
        return path.endsWith("/") ? path : path + "/";
    }
}
