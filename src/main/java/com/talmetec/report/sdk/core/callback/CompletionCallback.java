/*
 * Single-method callback that takes no arguments and returns nothing, so it signals completion
 * without a result.
 */
package com.talmetec.report.sdk.core.callback;

public interface CompletionCallback {
    void onComplete();
}
