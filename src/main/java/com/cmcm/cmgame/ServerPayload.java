package com.cmcm.cmgame;

/** The payload the layout server last handed out (the copy sent back is kept in preferences). */
public class ServerPayload {
    /**
     * volatile, so a value written on one thread is seen by readers on other threads.
     */
    private static volatile String payload;

    public static void update(String newPayload) {
        payload = newPayload;
    }
}
