/* Stand-in for Umeng share (see UMShareAPI): the platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Four platforms only; Umeng's enum has many more.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
