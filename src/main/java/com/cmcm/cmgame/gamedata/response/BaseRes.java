package com.cmcm.cmgame.gamedata.response;

import com.cmcm.cmgame.bean.CommonRes;
import com.google.gson.annotations.SerializedName;

/** An answer of the SDK's server, successful when its common part says ret 0. */
public class BaseRes {
    @SerializedName("resp_common")
    private CommonRes respCommon;

    public CommonRes getRespCommon() {
        return respCommon;
    }

    /**
     * A missing resp_common counts as failure, as does any ret other than 0.
     */
    public boolean isSuccessful() {
        return respCommon != null && respCommon.getRet() == 0;
    }

    public boolean isNotSuccessful() {
        return !isSuccessful();
    }
}
