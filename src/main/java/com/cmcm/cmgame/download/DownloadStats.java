package com.cmcm.cmgame.download;

/** Adds up the milliseconds a download spent reading from the network and writing to the file. */
public class DownloadStats {
    /**
     * Wall-clock times, so a clock change during a read or write shifts the totals.
     */
    private long readStart;
    private long writeStart;
    private long readDuration;
    private long writeDuration;

    public void startRead() {
        readStart = System.currentTimeMillis();
    }

    public void stopRead() {
        // Durations add up over many reads, e.g. reads of 120 ms and 80 ms give 200. Each stop
        // pairs with the latest start.
        readDuration += System.currentTimeMillis() - readStart;
    }

    public void startWrite() {
        writeStart = System.currentTimeMillis();
    }

    public void stopWrite() {
        writeDuration += System.currentTimeMillis() - writeStart;
    }

    public long getReadDuration() {
        return readDuration;
    }

    public long getWriteDuration() {
        return writeDuration;
    }
}
