/* Stand-in for Umeng share (see UMShareAPI): the share settings. */
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    /**
     * Kept only, as getPlatformInfo here never reads it; in Umeng it makes getting user info
     * authorize again.
     */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }

    public boolean isNeedAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }
}
