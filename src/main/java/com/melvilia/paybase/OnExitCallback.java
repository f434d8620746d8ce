/*
 * Passed to onExit so the channel SDK can signal back.
 */
package com.melvilia.paybase;

/**
 * 描述：退出登陆
 */
public interface OnExitCallback {
    void onExit();
}
