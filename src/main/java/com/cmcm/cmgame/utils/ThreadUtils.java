/*
 * Runs Tasks on one shared cached thread pool, which makes threads on demand and reuses idle ones,
 * and runs Runnables on the main thread. execute renames the pool thread before running the task.
 * runOnUiThread runs the Runnable inline when the caller is already on the main looper, and
 * otherwise posts it to a handler bound to that looper.
 */
package com.cmcm.cmgame.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's worker threads and the main thread. */
public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A piece of background work, named for the logs. */
    public abstract static class Task implements Runnable {
        public String getName() {
            return getClass().getName();
        }
    }

    public static void execute(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The name stays on the reused pool thread after the task ends, until the next
                // task renames it.
                Thread.currentThread().setName("cmgame-" + task.getName());
                task.run();
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
