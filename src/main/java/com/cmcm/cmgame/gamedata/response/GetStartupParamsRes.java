package com.cmcm.cmgame.gamedata.response;

import com.google.gson.annotations.SerializedName;

/** The answer of the startup-params request: the parameters added to a game's URL. */
public class GetStartupParamsRes extends BaseRes {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The inner data object. getData() is null when the answer lacks it, so check it before
     * reading.
     */
    public static class Data {
        @SerializedName("startup_params")
        private String startupParams;

        public String getStartupParams() {
            return startupParams;
        }
    }
}
