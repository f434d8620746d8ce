/*
 * Collects device, app and install details into one shared map that is used as request header
 * values, and can also render them as JSON or as Base64-encoded JSON. Most keys are computed on
 * the first call and then reused until clear() empties the map, while device_ids is rebuilt on
 * every call. The JSON forms start from a copy of the map, so building them never changes the
 * shared values.
 */
package com.jallevel.melvilia.utils.http;

import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.melvilia.dyid.sdk.openapi.DyIdApi;
import com.jallevel.melvilia.FeedPigApp;
import com.jallevel.melvilia.utils.CommonUtils;
import com.jallevel.melvilia.utils.DeviceIdUtils;
import com.jallevel.melvilia.utils.NetworkUtils;
import com.jallevel.melvilia.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公共的信息提交到服务器
 */
public class HttpHeaderUtil {

    /**
     * Public and static, so every caller reads and writes the same cache; values such as boottime
     * and network stay as first recorded until clear() is called.
     */
    public static Map<String, String> map = new HashMap<>();

    /**
     * 获取头信息
     */
    public static Map<String, String> getHeaderInfoMap() {
        FeedPigApp app = FeedPigApp.getApp();
        try {
            // Each key is filled only when it is absent, so after clear() the next call recomputes
            // everything.
            if (!map.containsKey("utdid")) {
                String utdid = DyIdApi.getApi().getDeviceId(app);
                map.put("utdid", utdid);
            }

            if (!map.containsKey("device_type")) {
                map.put("device_type", "1");
            }

            if (!map.containsKey("ppi")) {
                int w = ScreenUtils.getScreenWidth(app);
                int h = ScreenUtils.getScreenHeight(app);
                // Stored as width*height, e.g. a 1080 by 1920 screen gives "1080*1920".
                map.put("ppi", w + "*" + h);
            }

            if (!map.containsKey("boottime")) {
                // Milliseconds since boot at the moment the key was first filled, not at each
                // request.
                String boottime = SystemClock.elapsedRealtime() + "";
                map.put("boottime", boottime);
            }

            if (!map.containsKey("sim")) {
                int simState = CommonUtils.hasSimCard();
                map.put("sim", simState + "");
            }

            if (!map.containsKey("network")) {
                int networkState = NetworkUtils.getNetworkState(app);
                map.put("network", networkState + "");
            }
            if (!map.containsKey("installtime")) {
                long installTime = CommonUtils.getAppInstallTime();
                map.put("installtime", installTime + "");
            }
            if (!map.containsKey("appname")) {
                String appName = CommonUtils.getAppName();
                map.put("appname", appName);
            }

            if (!map.containsKey("osversion")) {
                String osversion = android.os.Build.VERSION.RELEASE;
                map.put("osversion", osversion);
            }

            if (!map.containsKey("phonemodel")) {
                String phonemodel = android.os.Build.MODEL;
                map.put("phonemodel", phonemodel);
            }

            if (!map.containsKey("os")) {
                String os= Build.BRAND;
                map.put("os", os);
            }


            if (!map.containsKey("packagename")) {
                map.put("packagename", "com.mypigking.melvilia");
            }

            if (!map.containsKey("versioncode")) {
                map.put("versioncode", "60");
            }

            if (!map.containsKey("versionname")) {
                map.put("versionname", "1.0.60");
            }

            if (!map.containsKey("channel")) {
                map.put("channel", "yangzhuwang");
            }
            if (!map.containsKey("mac")) {
                map.put("mac", NetworkUtils.getMacAddress(app));
            }
        } catch (Exception e) {
            // One failing lookup skips the remaining keys in this block; because they stay absent,
            // a later call tries them again.
            e.printStackTrace();
        }
        try {
            // Kept outside the cache check and in its own try so it is refreshed each call, and so
            // its failure cannot drop the other keys.
            map.put("device_ids", DeviceIdUtils.getDeviceIds(app).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the shared map itself, so changes made by a caller persist in later calls.
        return map;
    }

    public static String getHeaderInfoJsonString() {
        try {
            FeedPigApp app = FeedPigApp.getApp();
            Map<String, String> headers = new HashMap<>();
            // Works on a copy so removing device_ids here leaves the shared map untouched.
            headers.putAll(getHeaderInfoMap());
            headers.remove("device_ids");
            JSONObject jsonObject = new JSONObject(headers);
            // Puts back the value returned by getDeviceIds instead of the string form stored in
            // the map.
            jsonObject.put("device_ids", DeviceIdUtils.getDeviceIds(app));

            Log.i("json", "device_ids = " + jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string signals that the JSON could not be built.
        return "";
    }

    public static String getHeaderInfoJsonStringBase64() {
        try {
            // NO_WRAP keeps the output on one line with no newlines, so it fits in a single header
            // value; a failed JSON build encodes to an empty string.
            return Base64.encodeToString(getHeaderInfoJsonString().getBytes(), Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Forces every key to be recomputed by the next getHeaderInfoMap call.
     */
    public static void clear() {
        if (map != null) {
            map.clear();
        }
    }
}
