/*
 * Sends form POST and query GET requests through one shared OkHttpClient with 15-second connect
 * and read timeouts. Both methods build a Request and hand it to send. send adds the device info
 * header and enqueues the call asynchronously, with the callback wrapped in CallbackImpl.
 */
package com.jallevel.melvilia.utils.http.okhttp;

import com.jallevel.melvilia.utils.http.HttpHeaderUtil;
import com.jallevel.melvilia.utils.http.HttpUrl;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp 请求：相对路径加上 HttpUrl.HOST，每个请求带设备信息头（Base64 JSON）
 */
public class OkRequest {
    /**
     * A single client shares its connection pool and threads across all requests.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static void post(Map<String, String> params, String url, OkHttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or value are dropped instead of failing the form
                // builder.
                if (e.getKey() != null && e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        send(new Request.Builder().url(HttpUrl.getUrlWithHost(url)).post(body.build()), callback);
    }

    public static void requestGet(Map<String, String> params, String url, OkHttpCallback callback) {
        send(new Request.Builder().url(HttpUrl.getUrlWithMap(HttpUrl.getUrlWithHost(url), params)).get(), callback);
    }

    private static void send(Request.Builder builder, OkHttpCallback callback) {
        builder.header("deviceinfo", HttpHeaderUtil.getHeaderInfoJsonStringBase64());
        client.newCall(builder.build()).enqueue(new CallbackImpl(callback));
    }
}
