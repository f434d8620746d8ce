/*
 * Holds the member-info answer as Gson parses it: the JSON keys is_vip, level and expire_time map
 * onto the fields, and the success check comes from BaseRes.
 */
package com.cmcm.cmgame.membership.bean;

import com.cmcm.cmgame.gamedata.response.BaseRes;
import com.google.gson.annotations.SerializedName;

/** The account's membership, as the member-info request answers it. */
public class MemberInfoRes extends BaseRes {
    /**
     * A key missing from the answer leaves the Java default: false, 0 or 0L.
     */
    @SerializedName("is_vip")
    private boolean vip;
    @SerializedName("level")
    private int level;
    @SerializedName("expire_time")
    private long expireTime;

    public boolean isVip() {
        return vip;
    }

    public int getLevel() {
        return level;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
