package com.cmcm.cmgame.utils;

import android.text.TextUtils;

import com.cmcm.cmgame.account.AccountManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP calls (OkHttp). Every request carries the app id and the account (uid, token,
 * restore payload) in its headers, and a signature of its body made with the app id.
 */
public class HttpClient {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * One shared client serves every call, so connections and threads are pooled. It allows 10 s
     * to connect and 10 s between reads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /** The answer of an asynchronous call, on OkHttp's thread. */
    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(Throwable throwable);
    }

    /** A fresh JSON body that makes a signed call unique. */
    public static String generateNonce() {
        // 8 random bytes give 16 hex characters, and ts is in seconds.
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        return "{\"nonce\":\"" + toHex(bytes) + "\",\"ts\":" + System.currentTimeMillis() / 1000 + "}";
    }

    /** HMAC-SHA256 of the text, keyed with the app id, in hex. */
    public static String buildSign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key is the app id as decimal text.
            mac.init(new SecretKeySpec(String.valueOf(AppContextHolder.getAppId()).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // On any failure the signature is empty, and it is still sent.
            return "";
        }
    }

    public static Headers buildHeaders(String body) {
        return headers(buildSign(body));
    }

    private static Headers headers(String sig) {
        AccountManager account = AccountManager.getInstance();
        // OkHttp rejects a null header value, so the token must not be null.
        Headers.Builder builder = new Headers.Builder()
                .add("app_id", String.valueOf(AppContextHolder.getAppId()))
                .add("uid", Long.toString(account.getUid()))
                .add("token", account.getToken())
                .add("sig", sig);
        String payload = account.getRestorePayload();
        // The header is left out when there is no payload.
        if (!TextUtils.isEmpty(payload)) {
            builder.add("restore_payload", payload);
        }
        return builder.build();
    }

    public static RequestBody buildBody(String json) {
        return RequestBody.create(JSON_MEDIA_TYPE, json);
    }

    public static void post(String url, Headers headers, RequestBody body, HttpCallback callback) {
        enqueue(new Request.Builder().url(url).headers(headers).post(body).build(), callback);
    }

    /** A call whose body was signed by the caller (the nonce of the account calls). */
    public static void post(String url, String sig, RequestBody body, HttpCallback callback) {
        post(url, headers(sig), body, callback);
    }

    public static void post(String url, RequestBody body, HttpCallback callback) {
        // The sig header is empty, so the body goes unsigned.
        post(url, headers(""), body, callback);
    }

    /** GET with the parameters in the query. */
    public static void get(String url, Map<String, Object> params, HttpCallback callback) {
        // Query calls also carry an empty sig.
        enqueue(new Request.Builder().url(withQuery(url, params)).headers(headers("")).build(), callback);
    }

    /** Synchronous: POSTs the JSON body (signed from raw when no headers are given) and reads the answer as cls. */
    public static <T> T request(String url, RequestBody body, Headers headers, String raw, Class<T> cls) throws IOException {
        Request request = new Request.Builder().url(url)
                .headers(headers != null ? headers : buildHeaders(raw)).post(body).build();
        // Gson gives null for an empty answer.
        return new Gson().fromJson(execute(request), cls);
    }

    /** Synchronous: the answer's text; a GET, or a POST of the JSON body when there is one. */
    public static String get(String url, Headers headers, String body) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (body != null) {
            builder.headers(headers != null ? headers : buildHeaders(body)).post(buildBody(body));
        } else {
            // Without a body the sig is empty.
            builder.headers(headers != null ? headers : headers(""));
        }
        return execute(builder.build());
    }

    /** Synchronous GET with the parameters in the query, read as cls. */
    public static <T> T getJson(String url, Map<String, Object> params, Class<T> cls) throws IOException {
        return new Gson().fromJson(get(withQuery(url, params), (Headers) null, null), cls);
    }

    private static String withQuery(String url, Map<String, Object> params) {
        // HttpUrl.get throws IllegalArgumentException for text that isn't an http or https URL. A
        // null parameter value is sent as the text "null".
        okhttp3.HttpUrl.Builder builder = okhttp3.HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build().toString();
    }

    private static String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // Any answer outside 2xx becomes an IOException with the code and the URL, and its
            // body is not read.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            return response.body().string();
        }
    }

    private static void enqueue(Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // onSuccess runs after the response is closed and outside the try, so an exception
                // thrown in it never turns into onFailure.
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    text = response.body().string();
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                } finally {
                    response.close();
                }
                callback.onSuccess(text);
            }
        });
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x treats the byte as unsigned, so -1 prints as "ff" and 10 prints as "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
