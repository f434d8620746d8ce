/*
 * Shows short toasts through the application context; the two-argument form appends the code in
 * parentheses, so "Failed" and 500 give "Failed(500)".
 */
package com.jallevel.melvilia.utils;

import android.widget.Toast;

import com.jallevel.melvilia.FeedPigApp;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(FeedPigApp.getApp(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int code, String msg) {
        showShort(msg + "(" + code + ")");
    }
}
