/*
 * Collects android_id and, where allowed, the IMEI into a JSONObject. If something fails part-way,
 * the error is printed and the object is returned holding whatever was put before the failure.
 */
package com.jallevel.melvilia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * 设备上能取到的各种标识
 */
public class DeviceIdUtils {

    public static JSONObject getDeviceIds(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            String imei = "";
            // The IMEI is read only below Android 10 and only with READ_PHONE_STATE granted, since
            // later versions deny it to ordinary apps. In every other case it stays "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
            // getDeviceId can return null. Storing "" instead keeps the imei key present whenever
            // this line is reached.
            json.put("imei", imei == null ? "" : imei);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
