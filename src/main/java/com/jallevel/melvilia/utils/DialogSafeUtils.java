/*
 * Guards Dialog show and dismiss calls so that a closed page or a repeated call does nothing, and
 * any exception is printed instead of thrown.
 */
package com.jallevel.melvilia.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * 页面已关闭时不显示弹窗，避免 BadTokenException
 */
public class DialogSafeUtils {

    public static void showDialogSafely(Activity activity, Dialog dialog) {
        // The isShowing check stops a second show of a dialog that is already on screen.
        if (activity == null || dialog == null || activity.isFinishing() || activity.isDestroyed() || dialog.isShowing()) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialogSafely(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
