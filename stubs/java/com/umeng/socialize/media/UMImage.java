/* Stand-in for Umeng share (see UMShareAPI): an image to share, from a URL or a local file. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    public final String url;
    public final File file;

    public UMImage(Context context, String url) {
        this.url = url;
        this.file = null;
    }

    public UMImage(Context context, File file) {
        this.url = null;
        this.file = file;
    }
}
