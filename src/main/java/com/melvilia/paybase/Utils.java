/*
 * Android helpers: one reads the UMENG_CHANNEL manifest metadata that ThirdGameSdkApi.init uses to
 * pick a channel SDK, the other asks the user to grant the draw-over-other-apps permission.
 * Exceptions they catch are only printed.
 */
package com.melvilia.paybase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class Utils {


    /**
     * 获取友盟渠道的值
     **/
    public static String getUmengChannelValue(Context ctx) {
        // Stays empty when getApplicationInfo throws NameNotFoundException.
        String umeng_channel = "";
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // GET_META_DATA is needed for metaData to be filled, and getString returns null when
            // the key is absent.
            umeng_channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return umeng_channel;
    }

    public static void startOverlaysSetting(final Activity activity) {

        try {
            // canDrawOverlays exists only from API 23 (M), so on older versions nothing is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The dialog appears only when the permission is missing. Because it is not
                // cancelable, the user must press one of the two buttons.
                if (!Settings.canDrawOverlays(activity)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("系统提示");
                    builder.setCancelable(false);
                    builder.setMessage("为了更好的游戏体验，请打开“悬浮”权限，前往设置");
                    builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("json", "packagename = " + activity.getPackageName());
                            // The package: URI opens the overlay settings page for this app
                            // itself.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                    });

                    // Declining only dismisses the dialog; nothing else happens.
                    builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }
        } catch (Exception e) {
            // Catches failures while building or showing the dialog; the click handlers run later,
            // outside this try.
            e.printStackTrace();
        }

    }
}
