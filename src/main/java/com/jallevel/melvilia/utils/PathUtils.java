/*
 * Returns the app's external Downloads directory, or a download folder inside the cache when
 * external storage is unavailable, creating the directory if needed.
 */
package com.jallevel.melvilia.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {

    /**
     * 下载目录：不在 filesDir 下，清除本地数据时不会删掉已下载的安装包
     */
    public static String getDownloadFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getCacheDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
