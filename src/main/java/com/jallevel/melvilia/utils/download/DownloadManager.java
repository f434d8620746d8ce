/*
 * Starts file downloads through xUtils from a lazily created singleton. Each download saves to the
 * given path and returns the Cancelable, so the caller can stop it.
 */
package com.jallevel.melvilia.utils.download;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 文件下载（xUtils），跟随重定向，支持断点续传
 */
public class DownloadManager {
    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public Callback.Cancelable download(String url, String savePath, Callback.ProgressCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        // Auto-resume continues a partial file, and with auto-rename off the file keeps exactly
        // the given path.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setRedirectHandler(new RedirectHandlerImpl());
        return x.http().get(params, callback);
    }
}
