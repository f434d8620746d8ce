/*
 * Stand-in for Umeng share and sign-in (com.umeng.socialize): the sign-in service is not rebuilt. getPlatformInfo
 * answers "not signed in" unless a test's own call to setAccount gave the platform an account; share (ShareAction)
 * keeps what it was asked to share and answers the listener as shared.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);
    private UMShareConfig shareConfig = new UMShareConfig();
    /** The last onActivityResult handed on, as "requestCode,resultCode". */
    public String lastActivityResult;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Signs a user in on a platform (null signs out): a test's own call. */
    public static void setAccount(SHARE_MEDIA media, Map<String, String> profile) {
        if (profile == null) {
            accounts.remove(media);
        } else {
            accounts.put(media, profile);
        }
    }

    /**
     * Answers the listener before returning and ignores the activity; Umeng answers later, after
     * the platform replies.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        Map<String, String> profile = accounts.get(media);
        if (profile == null) {
            listener.onError(media, ACTION_GET_PROFILE, new Throwable("2008 未登录"));
        } else {
            listener.onComplete(media, ACTION_GET_PROFILE, profile);
        }
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    public UMShareConfig getShareConfig() {
        return shareConfig;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastActivityResult = requestCode + "," + resultCode;
    }
}
