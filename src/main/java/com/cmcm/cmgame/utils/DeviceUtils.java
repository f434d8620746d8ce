/*
 * Converts between dp and pixels, reads the screen width and orientation, and colours the status
 * bar.
 */
package com.cmcm.cmgame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

public class DeviceUtils {
    public static float dip2px(Context context, float dp) {
        // Adds 0.5 before returning a float, so a cast to int rounds to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 28.0.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public static int px2dip(Context context, int px) {
        // Rounds to the nearest dp: 100 px at density 3 gives 33.83, which is cast to 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Colours the status bar, with dark icons on a light colour. */
    public static void setStatusBar(Activity activity, int color, boolean darkIcons) {
        // Below API 23 nothing changes. Otherwise only the light-status-bar flag is toggled, and
        // the other UI flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(color);
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
