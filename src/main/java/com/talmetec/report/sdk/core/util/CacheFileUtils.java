/*
 * Writes each report row to its own file under the app's files directory and lists the finished
 * files back, sorted by name. A row is first written to a .tmp file and renamed once complete.
 * Listing skips .tmp names, so readers never see a half-written row.
 */
package com.talmetec.report.sdk.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** Cached report rows, one file a row, under files/report/<bucket> (buckets: urgent, encrypt, batch). */
public class CacheFileUtils {
    private static final AtomicInteger COUNT = new AtomicInteger();

    public static void saveToCache(Context context, String bucket, String table, byte[] data) {
        if (context == null || data == null) {
            LogUtils.warn("saveToCache skipped: " + table + (context == null ? ", context is null" : ", no data"));
            return;
        }
        File dir = dir(context, bucket);
        dir.mkdirs();
        // Names take the form table-millis-counter; the counter keeps two rows saved in the same
        // millisecond apart.
        String name = table + "-" + System.currentTimeMillis() + "-" + COUNT.incrementAndGet();
        File temp = new File(dir, name + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(data);
        } catch (IOException e) {
            LogUtils.logException(e);
            temp.delete();
            return;
        }
        temp.renameTo(new File(dir, name));
    }

    public static File[] getCachedFiles(Context context, String bucket) {
        // If there is no context, or the directory doesn't exist yet, the result is an empty
        // array, never null.
        File[] files = context == null ? null : dir(context, bucket).listFiles((d, name) -> !name.endsWith(".tmp"));
        if (files == null) {
            return new File[0];
        }
        // Sorting by name groups the files by table, because each name starts with its table.
        Arrays.sort(files);
        return files;
    }

    private static File dir(Context context, String bucket) {
        return new File(context.getFilesDir(), "report/" + bucket);
    }
}
