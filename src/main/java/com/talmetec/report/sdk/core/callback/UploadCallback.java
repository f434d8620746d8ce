package com.talmetec.report.sdk.core.callback;

public interface UploadCallback {
    /**
     * Called only when the server answered with a 2xx status.
     */
    void onSuccess();

    /** Gets back the data that was not delivered, so that the caller can cache it. */
    void onFailure(byte[] data);
}
