package com.cmcm.cmgame.utils;

import android.graphics.Rect;
import android.view.View;

/** How much of a view is on screen. */
public class ViewUtils {

    public static boolean isViewVisible(View view) {
        return view.isShown() && view.getLocalVisibleRect(new Rect());
    }

    /** True when at least this share of the view's area is on screen. */
    public static boolean isVisibleEnough(View view, float percent) {
        Rect rect = new Rect();
        if (!view.isShown() || !view.getLocalVisibleRect(rect)) {
            return false;
        }
        // The products are taken in long so that large views can't overflow int. A view with zero
        // area is never visible enough.
        long area = (long) view.getWidth() * view.getHeight();
        return area > 0 && (long) rect.width() * rect.height() >= percent * area;
    }
}
