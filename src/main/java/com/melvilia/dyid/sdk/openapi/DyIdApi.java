/*
 * Returns a device id cached in a singleton: ANDROID_ID when the system provides one, otherwise a
 * random UUID without dashes. That UUID is stored in the "dyid" preferences, so it stays the same
 * across launches.
 */
package com.melvilia.dyid.sdk.openapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识：优先用系统的 ANDROID_ID，没有时生成一个并保存下来
 */
public class DyIdApi {
    private static DyIdApi api;
    private String deviceId;

    public static synchronized DyIdApi getApi() {
        if (api == null) {
            api = new DyIdApi();
        }
        return api;
    }

    /**
     * synchronized keeps two concurrent first calls from generating two different UUIDs.
     */
    public synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            deviceId = androidId;
            return deviceId;
        }
        SharedPreferences sp = context.getSharedPreferences("dyid", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        if (TextUtils.isEmpty(deviceId)) {
            // A 36-character UUID becomes 32 hex characters once its four dashes are removed.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
