/* Stand-in for the Easemob customer-service SDK (com.hyphenate, see ChatClient). */
package com.hyphenate.helpdesk.callback;

public interface ValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
