package com.cmcm.cmgame.membership;

/** A VIP listener that ignores the change; extend it to hear only what you override. */
public class SimpleMemberVipChangeCallback implements MemberVipChangeCallback {
    /**
     * Does nothing, so subclasses need not override it.
     */
    @Override
    public void onVipStatusChange(boolean isVip, boolean fromCache, int level, long expireTime) {
    }
}
