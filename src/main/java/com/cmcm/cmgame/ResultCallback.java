package com.cmcm.cmgame;

/** Answers a login: whether it worked and, if not, why. */
public interface ResultCallback {
    void onResult(Boolean ok, String msg);
}
