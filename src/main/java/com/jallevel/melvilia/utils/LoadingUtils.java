/*
 * Keeps one shared, non-cancelable progress dialog in a static field; showLoading dismisses the
 * previous one first, so only the newest dialog is referenced.
 */
package com.jallevel.melvilia.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingUtils {
    private static ProgressDialog loading;

    public static void showLoading(Activity activity) {
        hideLoading();
        loading = new ProgressDialog(activity);
        loading.setMessage("加载中...");
        loading.setCancelable(false);
        DialogSafeUtils.showDialogSafely(activity, loading);
    }

    public static void hideLoading() {
        DialogSafeUtils.dismissDialogSafely(loading);
        loading = null;
    }
}
