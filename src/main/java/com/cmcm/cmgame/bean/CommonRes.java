package com.cmcm.cmgame.bean;

import com.google.gson.annotations.SerializedName;

/** The common part of every answer of the SDK's server: ret 0 is success. */
public class CommonRes {
    /**
     * Gson leaves ret at 0 when the field is missing, so such an answer reads as success.
     */
    @SerializedName("ret")
    private int ret;
    @SerializedName("msg")
    private String msg;
    @SerializedName("payload")
    private String payload;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getPayload() {
        return payload;
    }
}
