/*
 * Reads the screen's size from the display metrics of the given context's resources.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size. */
public class DensityUtil {
    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getWidthInDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density: 1080 px at density 3.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }
}
