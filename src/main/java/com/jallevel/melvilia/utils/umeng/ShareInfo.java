/*
 * Holds the title, content, image URL and web URL of one share as plain mutable fields.
 * ShareHelper reads shareImgUrl as a local path or as a network URL depending on the method, and
 * an empty shareWebUrl switches it to image sharing.
 */
package com.jallevel.melvilia.utils.umeng;

public class ShareInfo {
    private String title;
    private String content;
    private String shareImgUrl;
    private String shareWebUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getShareWebUrl() {
        return shareWebUrl;
    }

    public void setShareWebUrl(String shareWebUrl) {
        this.shareWebUrl = shareWebUrl;
    }
}
