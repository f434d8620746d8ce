package com.cmcm.cmgame.gamedata.response;

import com.google.gson.annotations.SerializedName;

/** The answer of the config-support request. */
public class GetConfigSupportRes extends BaseRes {
    /**
     * Null when the answer has no h5pay_url field.
     */
    @SerializedName("h5pay_url")
    private String h5PayUrl;

    public String getH5PayUrl() {
        return h5PayUrl;
    }
}
