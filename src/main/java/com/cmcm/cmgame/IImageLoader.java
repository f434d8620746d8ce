package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

/** The host's image loader, which the SDK loads every image through. */
public interface IImageLoader {
    /**
     * defaultRes is a drawable resource id, such as the loading image GameGridView passes.
     */
    void loadImage(Context context, String url, ImageView imageView, int defaultRes);
}
