package com.cmcm.cmgame;

/** Told the account's restore payload, so the host can hand it back with setRestorePayload. */
public interface IGameAccountCallback {
    void onGameAccount(String restorePayload);
}
