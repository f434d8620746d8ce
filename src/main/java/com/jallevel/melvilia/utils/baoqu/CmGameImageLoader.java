/*
 * Adapts the SDK's image-loading hook to Glide, loading each URL into the given view under the
 * context's lifecycle.
 */
package com.jallevel.melvilia.utils.baoqu;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cmcm.cmgame.IImageLoader;

/**
 * 第三方图片加载器（Glide）
 */
public class CmGameImageLoader implements IImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
        Glide.with(context).load(url).into(imageView);
    }
}
