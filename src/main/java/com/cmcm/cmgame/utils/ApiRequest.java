/*
 * Makes one HTTP call to the SDK's server and decodes its JSON answer with Gson into the class
 * given to create. Calls must run create, then the setters, then build, then enqueue. build makes
 * the HTTP callback that enqueue hands to HttpClient, and that callback reads the url and callback
 * fields when the answer arrives.
 */
package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.account.callback.RequestCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A request to the SDK's server whose JSON answer is read as one class: GET with a query, or a signed JSON POST. */
public class ApiRequest<T> {
    private final Class<T> cls;
    /**
     * Sent as the query of a GET, or as the JSON body of a POST.
     */
    private Map<String, Object> params = new HashMap<>();
    private String url;
    private boolean post;
    private RequestCallback<T> callback;
    private HttpClient.HttpCallback httpCallback;

    private ApiRequest(Class<T> cls) {
        this.cls = cls;
    }

    public static <T> ApiRequest<T> create(Class<T> cls) {
        return new ApiRequest<>(cls);
    }

    public ApiRequest<T> params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public ApiRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public ApiRequest<T> post() {
        post = true;
        return this;
    }

    public ApiRequest<T> callback(RequestCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public ApiRequest<T> build() {
        httpCallback = new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                T data;
                try {
                    data = new Gson().fromJson(response, cls);
                } catch (RuntimeException e) {
                    // A malformed answer, such as one that makes Gson throw a JsonSyntaxException,
                    // goes down the same failure path as a network error.
                    onFailure(e);
                    return;
                }
                // Gson returns null for an empty body, and this is reported as a failure naming
                // the URL.
                if (data == null) {
                    onFailure(new IllegalStateException("empty answer from " + url));
                } else if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) {
                    // A null message reaches the caller as the text "null".
                    callback.onFailure(String.valueOf(throwable.getMessage()));
                }
            }
        };
        return this;
    }

    public void enqueue() {
        if (post) {
            String body = new JSONObject(params).toString();
            HttpClient.post(url, HttpClient.buildHeaders(body), HttpClient.buildBody(body), httpCallback);
        } else {
            HttpClient.get(url, params, httpCallback);
        }
    }
}
