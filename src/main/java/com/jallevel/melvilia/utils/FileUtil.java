/*
 * Deletes a file or a whole directory tree, children before their parent, and throws IOException
 * naming the first entry that can't be removed.
 */
package com.jallevel.melvilia.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * 删除文件夹及其中所有文件
     */
    public static void deleteFolder(String path) throws IOException {
        delete(new File(path));
    }

    private static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A path that doesn't exist is skipped, so deleting a missing folder succeeds.
        if (file.exists() && !file.delete()) {
            throw new IOException("无法删除 " + file);
        }
    }
}
