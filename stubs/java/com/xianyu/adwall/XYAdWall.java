/*
 * Stand-in for the XianYu screenshot-task ad wall that XYUtils hands on to: no network. show opens a dialog with
 * a local placeholder task for the user and task type asked for.
 */
package com.xianyu.adwall;

import android.app.Activity;
import android.app.AlertDialog;

public class XYAdWall {
    public static void show(Activity activity, String userId, String type) {
        new AlertDialog.Builder(activity)
                .setTitle("截图任务")
                .setMessage("占位任务 (类型 " + type + ", 用户 " + userId + ")")
                .setPositiveButton("关闭", null)
                .show();
    }
}
