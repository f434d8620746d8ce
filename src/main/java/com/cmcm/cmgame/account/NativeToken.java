package com.cmcm.cmgame.account;

/** The account's side of the native library native-gamesdk, which AccountManager loads. */
public class NativeToken {
    /** Sets up the native library's token state; the library must be loaded first. */
    public static native void init();
}
