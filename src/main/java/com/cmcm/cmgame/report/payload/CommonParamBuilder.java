/*
 * Assembles the common parameters sent with report requests as a JSONObject, reading app, device,
 * account and user values from AppContextHolder, DeviceInfo, AppVersionUtils and AccountManager.
 * buildParams and getPayload share most keys but differ. buildParams also sends restore_payload,
 * access_key, the stored layout payload and the SDK version, and sends uid as the bare user id.
 * getPayload joins uid with the app id. Both stamp a fresh echo_token and a newly generated
 * request_id on every call.
 */
package com.cmcm.cmgame.report.payload;

import android.content.Context;
import android.util.Log;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.cloudcfg.util.DeviceInfo;
import com.cmcm.cmgame.utils.AppVersionUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParamBuilder {
    /**
     * Any JSONException is only logged; the object is returned holding whatever keys were put
     * before the failing one.
     */
    public JSONObject buildParams() {
        // 埋点公共参数
        JSONObject jsonObject = new JSONObject();
        Context ctx = AppContextHolder.getContext();
        try {
            jsonObject.put("app_id", AppContextHolder.getAppId());
            jsonObject.put("device_id", DeviceInfo.getAndroidId(ctx));

            //宿主版本号
            jsonObject.put("client_ver", Integer.toString(AppVersionUtils.getVersionCode(ctx)));
            //宿主渠道号
            jsonObject.put("client_cn", "");
            jsonObject.put("client_iid", AppContextHolder.getClientIid());
            jsonObject.put("token", AccountManager.getInstance().getToken());
            jsonObject.put("uid", Long.toString(AppContextHolder.getUserId()));
            jsonObject.put("restore_payload", AccountManager.getInstance().getRestorePayload());

            // Whole seconds since the epoch as a decimal string; e.g. 1234567 ms gives "1234".
            jsonObject.put("echo_token", Long.toString(System.currentTimeMillis() / 1000));
            jsonObject.put("access_key", "YOUR_ACCESS_KEY");

            jsonObject.put("request_id", generateRequestId());

            jsonObject.put("payload", getLayoutPayload());
            jsonObject.put("sdk_ver", CmGameSdk.getVersion());
        } catch (JSONException e) {
            Log.e("CommonParamBuilder", "build ", e);
        }
        return jsonObject;
    }

    private String getLayoutPayload() {
        // Returns an empty string when nothing is stored under sp_layout_payload.
        return PreferencesUtils.getString("sp_layout_payload", "");
    }

    /**
     * Hex of the current millis, a dash, then hex of a random int in [0, Integer.MAX_VALUE), so no
     * minus sign appears; e.g. 255 ms and 16 give "ff-10".
     */
    private String generateRequestId() {
        return Long.toHexString(System.currentTimeMillis())
                + "-" + Integer.toHexString(new Random().nextInt(Integer.MAX_VALUE));
    }

    public JSONObject getPayload() {
        // 埋点公共参数
        JSONObject jsonObject = new JSONObject();
        Context ctx = AppContextHolder.getContext();
        try {
            jsonObject.put("app_id", AppContextHolder.getAppId());
            jsonObject.put("device_id", DeviceInfo.getAndroidId(ctx));

            //宿主版本号
            jsonObject.put("client_ver", Integer.toString(AppVersionUtils.getVersionCode(ctx)));
            //宿主渠道号
            jsonObject.put("client_cn", "");
            jsonObject.put("client_iid", AppContextHolder.getClientIid());
            jsonObject.put("token", AccountManager.getInstance().getToken());
            // Unlike buildParams, uid here is the app id and user id joined by a colon, e.g. app
            // id "a1" and user 42 give "a1:42".
            jsonObject.put("uid", AppContextHolder.getAppId() + ":" + AppContextHolder.getUserId());

            jsonObject.put("echo_token", Long.toString(System.currentTimeMillis() / 1000));

            jsonObject.put("request_id", generateRequestId());
        } catch (JSONException e) {
            Log.e("CommonParamBuilder", "getPayload ", e);
        }
        return jsonObject;
    }
}
