/*
 * Runs a repeating one-second tick on the main looper; each tick increments a counter and passes
 * it to the current callback. startCount schedules the tick again and shutdown stops it.
 */
package com.jallevel.melvilia.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 每秒在主线程回调一次，回调参数为已计的秒数
 */
public class TimeCountHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimerCallback callback;
    private int count;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count++;
            if (callback != null) {
                callback.onTimerCallback(count);
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * @param restart true 时从 0 重新计数
     */
    public void startCount(boolean restart, OnTimerCallback callback) {
        // Removing any pending tick first keeps only one in the queue, so repeated starts don't
        // speed up the count.
        handler.removeCallbacks(tick);
        if (restart) {
            count = 0;
        }
        this.callback = callback;
        // The first callback comes after a full second, with count 1 after a restart.
        handler.postDelayed(tick, 1000);
    }

    public void shutdown() {
        handler.removeCallbacks(tick);
        callback = null;
    }

    public interface OnTimerCallback {
        void onTimerCallback(int count);
    }
}
