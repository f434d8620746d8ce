/*
 * Reports a request's outcome: a typed result on success, or a message on failure.
 */
package com.cmcm.cmgame.account.callback;

/**
 * 请求回调
 */
public interface RequestCallback<T> {
    void onSuccess(T data);
    void onFailure(String error);
}
