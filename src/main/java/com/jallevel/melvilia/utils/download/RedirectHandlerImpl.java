/*
 * Builds the parameters for an xUtils redirect by reusing the original request's parameters,
 * pointing them at the response's Location header when one is present, and capping retries at
 * three.
 */
package com.jallevel.melvilia.utils.download;

import android.text.TextUtils;

import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;

/**
 * 文件重定向处理
 */
public class RedirectHandlerImpl implements RedirectHandler {

    @Override
    public RequestParams getRedirectParams(UriRequest uriRequest) {

        RequestParams params = uriRequest.getParams();
        String locationUrl = uriRequest.getResponseHeader("Location");
        if (!TextUtils.isEmpty(locationUrl)) {
            params.setUri(locationUrl);
        }
        params.setMaxRetryCount(3);
        return params;
    }
}
