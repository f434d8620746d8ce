package com.cmcm.cmgame.membership;

/** Holds who waits for the VIP state the host was asked for. */
public class VipStateManager {
    private static VipStateListener listener;

    public interface VipStateListener {
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public static void setListener(VipStateListener vipStateListener) {
        listener = vipStateListener;
    }
}
