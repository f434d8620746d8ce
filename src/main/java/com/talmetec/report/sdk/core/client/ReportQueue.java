package com.talmetec.report.sdk.core.client;

import com.talmetec.report.sdk.core.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Hands the items to its consumer one at a time, in the order they came, on its own worker thread. */
class ReportQueue<T> {
    private final Consumer<T> consumer;
    /**
     * One thread, so items run in the order they were enqueued and never together. It is a daemon,
     * so it doesn't hold the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "report-queue");
        thread.setDaemon(true);
        return thread;
    });

    ReportQueue(Builder<T> builder) {
        this.consumer = builder.consumer;
    }

    void enqueue(final T item) {
        worker.execute(() -> {
            try {
                consumer.consume(item);
            } catch (RuntimeException e) {
                LogUtils.logException(e);
            }
        });
    }

    static class Builder<T> {
        Consumer<T> consumer;
    }

    interface Consumer<T> {
        void consume(T item);
    }
}
