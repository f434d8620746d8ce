/*
 * Reads server response strings leniently: each helper parses the text again, and malformed or
 * null input becomes an empty JSONObject, so lookups give empty strings instead of throwing.
 */
package com.jallevel.melvilia.utils;

import org.json.JSONObject;

/**
 * 服务器返回格式：{"code":"0","msg":"...","data":{...}}，code 为 0 表示成功
 */
public class JSONUtils {

    public static JSONObject formatJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static boolean isResponseOK(String json) {
        // A code sent as the number 0 also matches, because optString turns it into "0".
        return "0".equals(getCode(json));
    }

    public static JSONObject formatJSONObjectWithData(String json) {
        JSONObject data = formatJSONObject(json).optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    public static String getCode(String json) {
        return formatJSONObject(json).optString("code");
    }

    public static String getMessage(String json) {
        return formatJSONObject(json).optString("msg");
    }
}
