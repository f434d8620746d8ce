/*
 * Posts report records to the server over OkHttp without blocking, and each outcome comes back
 * through an UploadCallback on OkHttp's threads. upload sends one record and, if it fails, hands
 * the caller its own bytes back. uploadFiles reads cached files into one framed body and leaves
 * out files that another call is still sending. It deletes the files only after a successful
 * answer, and on either outcome releases them, so a failed batch is picked up again by a later
 * call.
 */
package com.talmetec.report.sdk.core.network;

import com.talmetec.report.sdk.core.callback.CompletionCallback;
import com.talmetec.report.sdk.core.callback.UploadCallback;
import com.talmetec.report.sdk.core.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts reports to the report server: the body is one or more frames, each a 4-byte big-endian length and
 * one record (a serialized row or an encrypted packet). The server's host is the setting "report.host".
 */
public class ReportUploader {
    private static final ReportUploader INSTANCE = new ReportUploader();
    private static final MediaType BINARY = MediaType.parse("application/octet-stream");
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Files that have been read into a request that hasn't finished. The set is synchronized
     * because callers add to it while OkHttp's callback threads remove from it.
     */
    private final Set<File> sending = Collections.synchronizedSet(new HashSet<File>());

    public static ReportUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Read on every request, so a change to report.host applies to the next post.
     */
    public static String url() {
        return System.getProperty("report.host", "https://report.server.example") + "/report";
    }

    public void upload(final byte[] data, final UploadCallback callback) {
        post(frames(Collections.singletonList(data)), new UploadCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(byte[] ignored) {
                // post always reports failure with null, so the original record is passed on here
                // for the caller to keep.
                callback.onFailure(data);
            }
        });
    }

    /** Sends the cached files in one request and deletes them once the server took them; files already on their way are left out. */
    public void uploadFiles(File[] files, final CompletionCallback callback) {
        final List<File> batch = new ArrayList<>();
        List<byte[]> records = new ArrayList<>();
        for (File file : files) {
            // add returns false when the file is already being sent, so overlapping calls never
            // send the same file twice.
            if (!sending.add(file)) {
                continue;
            }
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                byte[] record = new byte[(int) file.length()];
                in.readFully(record);
                records.add(record);
                batch.add(file);
            } catch (IOException e) {
                LogUtils.logException(e);
                // A file that can't be read is released at once and stays on disk for a later
                // call.
                sending.remove(file);
            }
        }
        // If there is nothing new to send, for example because every file is already being sent,
        // no request is made, but the caller still gets onComplete.
        if (batch.isEmpty()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        post(frames(records), new UploadCallback() {
            @Override
            public void onSuccess() {
                for (File file : batch) {
                    // Files are deleted only after a 2xx answer; on failure they stay cached for
                    // the next call.
                    file.delete();
                }
                done();
            }

            @Override
            public void onFailure(byte[] data) {
                done();
            }

            private void done() {
                // Runs on success and failure alike, so no file stays marked as being sent once
                // its request ends.
                sending.removeAll(batch);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Example: records of 3 and 5 bytes give 4+3+4+5 = 16 bytes, with each length written as a
     * big-endian int; an empty list gives an empty body.
     */
    private static byte[] frames(List<byte[]> records) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (byte[] record : records) {
                out.writeInt(record.length);
                out.write(record);
            }
        } catch (IOException ignored) {
            // a ByteArrayOutputStream doesn't fail
        }
        return bytes.toByteArray();
    }

    private void post(byte[] body, final UploadCallback result) {
        Request request = new Request.Builder().url(url()).post(RequestBody.create(BINARY, body)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.warn("report upload failed: " + e);
                result.onFailure(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so the response is closed at once; its status code can
                // still be read after closing.
                response.close();
                if (response.isSuccessful()) {
                    result.onSuccess();
                } else {
                    LogUtils.warn("report upload answered " + response.code());
                    result.onFailure(null);
                }
            }
        });
    }
}
