/*
 * Assorted app helpers: checking and installing a downloaded APK, reading the SIM state, install
 * time and app label, and opening a customer-service chat by URI. The methods without a Context
 * argument go through FeedPigApp.getApp(), which is set in FeedPigApp.onCreate, so they need that
 * to have run first.
 */
package com.jallevel.melvilia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import com.jallevel.melvilia.FeedPigApp;

import java.io.File;

public class CommonUtils {

    /**
     * 安装包是否完整可解析
     */
    public static boolean isApkOk(Context context, String path) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            // OK only when the path is a regular file and the package manager can parse it as a
            // package; any exception counts as not OK.
            return new File(path).isFile() && info != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity Context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 1：有可用的SIM卡，0：没有
     */
    public static int hasSimCard() {
        TelephonyManager tm = (TelephonyManager) FeedPigApp.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY gives 1; an absent, locked or unknown SIM, or no telephony service,
        // gives 0.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    public static long getAppInstallTime() {
        try {
            FeedPigApp app = FeedPigApp.getApp();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            // 0 marks an unknown install time when the package info can't be read.
            return 0;
        }
    }

    public static String getAppName() {
        FeedPigApp app = FeedPigApp.getApp();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    /**
     * 打开QQ和客服聊天
     */
    public static void startQQKeFu(Activity activity, String qq) {
        try {
            // If no app handles this URI, startActivity throws, and the catch shows a toast asking
            // the user to install the chat app.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (Exception e) {
            ToastUtils.showShort("请先安装QQ");
        }
    }
}
