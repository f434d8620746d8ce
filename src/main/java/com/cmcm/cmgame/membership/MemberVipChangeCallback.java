package com.cmcm.cmgame.membership;

/** Told the VIP state: whether VIP, whether from the cached info, the level and when it expires. */
public interface MemberVipChangeCallback {
    /**
     * fromCache is true when the info was already held, not freshly fetched.
     */
    void onVipStatusChange(boolean isVip, boolean fromCache, int level, long expireTime);
}
