package com.cmcm.cmgame.membership;

/** The host's own VIP system: asked for the VIP state when the account changes. */
public interface IVipOutsideCallback {
    /**
     * Nothing is returned here; the host reports the state later.
     */
    void requestVipState();
}
