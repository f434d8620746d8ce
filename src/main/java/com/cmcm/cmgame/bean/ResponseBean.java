package com.cmcm.cmgame.bean;

import java.util.Map;

/** The answer of the game-token request: a token per channel. */
public class ResponseBean {
    private int code;
    private String msg;
    private Map<String, GameTokenBean> data;

    /**
     * A missing code also leaves 0, so it counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the answer has no data.
     */
    public Map<String, GameTokenBean> getData() {
        return data;
    }
}
