/* Stand-in for Umeng share (see UMShareAPI): keeps (in shared) and prints each share and answers the listener. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    public static final List<ShareAction> shared = new ArrayList<>();
    public SHARE_MEDIA platform;
    public String text;
    public UMImage image;
    public UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        shared.add(this);
        System.out.println("share: " + platform + " text=" + text + " image=" + (image == null ? null : image.file != null ? image.file : image.url)
                + (web == null ? "" : " web=" + web.url + " title=" + web.title));
        // Every share here answers onStart then onResult at once; Umeng's SDK also calls onError
        // or onCancel when a share fails or is cancelled.
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }
}
