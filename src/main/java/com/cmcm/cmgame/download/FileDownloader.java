/*
 * Downloads a URL to a file with one shared OkHttp client, and reports progress, completion or
 * failure to a DownloadListener. getInstance lazily builds the single instance. download enqueues
 * the request. The OkHttp callback then checks for status 200, creates the folder through
 * createDir, and copies the body to the file in 4 KB chunks while DownloadStats times the reads
 * and writes. The listener may be null, so every callback checks it first.
 */
package com.cmcm.cmgame.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private final OkHttpClient httpClient;
    /**
     * This field is volatile so the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile FileDownloader instance;
    
    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }
    
    /**
     * A connect may take up to 10 seconds and each read up to 20 seconds. After that the call ends
     * in onFailure, or in the catch of the copy loop.
     */
    private FileDownloader() {
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
        httpClient.retryOnConnectionFailure();
    }
    
    /**
     * This method returns at once, and every listener call comes later on an OkHttp thread.
     */
    public void download(final String downloadUrl, final String folderPath,
            final String fileName, final DownloadListener listener) {
        // Asking for identity encoding keeps the body uncompressed, so the bytes read can be
        // compared with contentLength.
        final Request request = new Request.Builder()
            .addHeader("Connection", "Keep-Alive")
            .addHeader("Accept-Encoding", "identity")
            .url(downloadUrl)
            .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onError(e, -1, "onFailure => ERROR:" + e.getMessage());
                }
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only exactly 200 counts as success. Any other code, including another 2xx,
                // closes the response and reports an error.
                if (response.code() != 200) {
                    Log.e("gamesdk_DownloadUtil", "onResponse: code= " + response.code());
                    if (listener != null) {
                        listener.onError(new Exception(response.message()), 0,"onResponse => CODE:" + response.code());
                    }
                    response.close();
                    return;
                }
                // If the folder could not be made, opening the FileOutputStream throws and the
                // catch below reports it.
                String dirPath = createDir(folderPath);
                final File file = new File(dirPath, fileName);
                // Starts at -1 so the first chunk reports progress, even 0%, when the length is known.
                int percent = -1;
                // bytesWritten is declared outside the try so the catch can report how far the
                // copy got.
                long totalBytes = 0,  bytesWritten=0;
                try (InputStream is = response.body().byteStream();
                        FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buff = new byte[4096];
                    // This is -1 when the server sends no length, and the progress check below
                    // filters that out.
                    long total = response.body().contentLength();
                    DownloadStats stats = new DownloadStats();
                    int len;
                    stats.startRead();
                    while ((len = is.read(buff)) != -1) {
                        stats.stopRead();
                        stats.startWrite();
                        fos.write(buff, 0, len);
                        stats.stopWrite();
                        totalBytes += len;
                        bytesWritten+=len;
                        // For example, 4096 of 10000 bytes gives 40.96, which truncates to 40.
                        // When total is 0 or -1 the value is meaningless, but it is never sent.
                        int curPercent = (int) (totalBytes * 100f / total);
                        // Progress is only sent when the length is known and the whole percent
                        // changes, not once per 4 KB chunk.
                        if (listener != null && total > 0 && percent != curPercent) {
                            percent = curPercent;
                            listener.onProgress(curPercent);
                        }
                        stats.startRead();
                    }
                    stats.stopRead();
                    // onComplete runs only after the whole body is read and flushed. The streams
                    // close through try-with-resources after it returns.
                    fos.flush();
                    if (listener != null) {
                        listener.onComplete(file, bytesWritten, String.valueOf(stats.getReadDuration()), String.valueOf(stats.getWriteDuration()));
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e, bytesWritten,"onResponse => ERROR:" + e.getMessage());
                    }
                }
            }
        });
    }
    
    /**
     * 创建目录
     */
    private String createDir(String folderPath) throws IOException {
        // The absolute path is returned even when creation failed, so the caller only finds out
        // when it opens the file.
        File destDir = new File(folderPath);
        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                try {
                    destDir.createNewFile();
                } catch (IOException e) {
                    // left to the file's open in download(), which reports it
                }
            }
        }
        return destDir.getAbsolutePath();
    }
    
    /**
     * Progress comes as a whole percent. totalBytes in onError is -1, 0 or the bytes written so
     * far, as download describes.
     */
    public interface DownloadListener {
        void onProgress(int progress);
        
        void onComplete(File file,long totalBytes, String readDuration, String writeDuration);
        
        void onError(Exception e,long totalBytes, String tips);
    }
}
