/*
 * Both overloads go through the host loader held by AppContextHolder.
 */
package com.cmcm.cmgame.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.IImageLoader;
import com.cmcm.cmgame.utils.AppContextHolder;

/** Loads the SDK's images through the loader the host gave CmGameSdk.initCmGameSdk. */
public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        // 0 means no placeholder resource.
        loadImage(context, url, imageView, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
        IImageLoader loader = AppContextHolder.getImageLoader();
        if (loader != null) {
            loader.loadImage(context, url, imageView, defaultRes);
        } else if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
    }
}
