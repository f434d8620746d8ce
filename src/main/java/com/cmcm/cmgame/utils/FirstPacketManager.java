package com.cmcm.cmgame.utils;

import android.content.Context;

import com.cmcm.cmgame.download.FileDownloader;

import java.io.File;

/**
 * The first packet of a game: its start page, downloaded once before the first launch when the
 * cloud config's "fpack" switch is on, so the game starts from a warm cache.
 */
public class FirstPacketManager {
    private final File dir;
    private String url;

    public interface OnLoadFinishCallback {
        void finish(boolean success);

        void onProgress(int progress);
    }

    public FirstPacketManager(Context context) {
        dir = new File(context.getCacheDir(), "first_packet");
    }

    public void init(String url) {
        this.url = url;
    }

    public boolean isEnable() {
        // The cloud switch is read for all games and is off by default.
        return url != null && url.startsWith("http") && ConfigUtils.getConfig("", "fpack", false, boolean.class);
    }

    public boolean isNeedUpdate() {
        // This only checks that the file exists, so a file once downloaded is never fetched again
        // here. init must have set a url first.
        return !file(url).exists();
    }

    private File file(String url) {
        // The file is named after the URL's hash in hex, so a hash of -1 gives "ffffffff". URLs
        // with the same hash share one file.
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    /**
     * The file is saved under the name that file(url) gives, so once it completes isNeedUpdate
     * turns false for the same URL.
     */
    public void loadUrl(String url, final OnLoadFinishCallback callback) {
        dir.mkdirs();
        FileDownloader.getInstance().download(url, dir.getAbsolutePath(), file(url).getName(),
                new FileDownloader.DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Unlike finish, progress reaches the caller on the downloader's thread.
                        callback.onProgress(progress);
                    }

                    @Override
                    public void onComplete(File file, long totalBytes, String readDuration, String writeDuration) {
                        finish(callback, true);
                    }

                    @Override
                    public void onError(Exception e, long totalBytes, String tips) {
                        finish(callback, false);
                    }
                });
    }

    /** The download ends on OkHttp's thread; the caller hears of it on the main thread. */
    private static void finish(final OnLoadFinishCallback callback, final boolean success) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.finish(success);
            }
        });
    }
}
