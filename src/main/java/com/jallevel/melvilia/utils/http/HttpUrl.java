/*
 * Holds the server paths and turns them into full URLs. A relative path gets the host prepended,
 * while an absolute URL passes through unchanged. Page paths get a query separator added when they
 * lack a uid parameter, and a map can be appended as an encoded query string.
 */
package com.jallevel.melvilia.utils.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

/**
 * 网络连接地址
 */
public class HttpUrl {

    /**
     * 请求连接
     */
    public static String HOST = "https://api.server.example/";

    /**
     * H5页面主机连接
     */
    public static final String H5_HOST = "";

    /**
     * 版本控制 更新site
     */
    public static final String CHECK_VERSION_URL = "version/check";




    //倒计时
    public static final String COUNTDOWN_URL = "android_baoqu/countdown";

    //获取上次提交视频的时间
    public static final String VIDEO_TIME_URL = "android_baoqu/videotime";


    public static final String GET_AWARD_URL = "android_baoqu/getaward";



    public static final String GET_WX_ACCESS_TOKEN_URL = "";

    public static String getUrlWithHost(String url) {
        // A system property named melvilia.api.host, when set, takes the place of HOST.
        return getUrlWithHost(System.getProperty("melvilia.api.host", HOST), url);
    }

    /**
     * An empty url returns the host alone, a url containing "://" is returned as is, and anything
     * else is appended to the host, e.g. "version/check" becomes the host followed by that path.
     */
    public static String getUrlWithHost(String host, String url) {
        if (TextUtils.isEmpty(url)) {
            return host;
        }
        if (url.contains("://")) {
            return url;
        }
        return host + url;
    }

    /**
     * Adds only a separator for more parameters, never a uid value: "page?x=1" without uid becomes
     * "page?x=1&", "page" becomes "page?", and a path that already has a non-empty uid is returned
     * unchanged.
     */
    public static String getUrlWithH5Host(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (!path.contains("://")) {
            path = HttpUrl.getUrlWithHost(HttpUrl.H5_HOST, path);
        }
        boolean hasUid = false;
        try {
            String uid = Uri.parse(path).getQueryParameter("uid");
            hasUid = !TextUtils.isEmpty(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!hasUid) {
            String append = "&";
            if (!path.contains("?")) {
                append = "?";
            }
            path = path + append;

        }
        return path;
    }

    /**
     * Appends each entry with a non-empty key and a non-null value as key=value&, encoded, in the
     * map's own iteration order; e.g. "a/b" with {k: "v 1"} gives "a/b?k=v%201".
     */
    public static String getUrlWithMap(String url, Map<String, String> map) {
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append("?");
        } else if (!url.endsWith("&")) {
            builder.append("&");
        }
        if (map != null && !map.isEmpty()) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                String value = map.get(key);
                if (!TextUtils.isEmpty(key) && value != null) {
                    builder.append(Uri.encode(key, "UTF-8")).append("=")
                            .append(Uri.encode(value, "UTF-8")).append("&");
                }
            }
        }
        // Removing a trailing "&" and then a trailing "?" turns an empty or null map on "a/b" back
        // into "a/b", and on "a/b?x=1&" into "a/b?x=1".
        if (builder.charAt(builder.length() - 1) == '&') {
            builder.deleteCharAt(builder.length() - 1);
        }
        if (builder.charAt(builder.length() - 1) == '?') {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
