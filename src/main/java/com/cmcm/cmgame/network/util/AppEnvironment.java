/*
 * Holds process-wide static state (a session id, a user id and an application Context) and answers
 * connectivity questions through the system ConnectivityManager. init goes through the setters, so
 * the session id and context keep their first usable value while the user id is replaced on every
 * call. Both network checks return false on a null context, a missing service or any exception.
 */
package com.cmcm.cmgame.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cmcm.cmgame.cloudcfg.util.CloudLog;

public class AppEnvironment {
    /**
     * Stays null until setUserId or init runs, and each later call overwrites it.
     */
    private static String userId;
    private static String sessionId = "";
    private static Context appContext;

    public static void init(String sId, String uId) {
        setSessionId(sId);
        setUserId(uId);

    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        AppEnvironment.userId = userId;
    }


    /**
     * Only writes the shared CloudLog.debug flag; no other state here changes.
     */
    public static void setStatEnabled(boolean newDebugValue) {
        CloudLog.debug = newDebugValue;
    }

    public static void setAppContext(Context context) {
        // The first non-null context is kept, and later calls with any other context are ignored.
        if (appContext == null) {
            appContext = context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    // Only the first non-empty session id is kept.
    public static void setSessionId(String sessionId) {
        if (TextUtils.isEmpty(AppEnvironment.sessionId)) {
            AppEnvironment.sessionId = sessionId;
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null)
                return false;
            // With no active network, control falls through to the false at the end.
            if (conn.getActiveNetworkInfo() != null) {
                return conn.getActiveNetworkInfo()
                        .isAvailable();
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null)
                return false;
            // Only the Wi-Fi network type is checked, and it must be exactly CONNECTED, so
            // CONNECTING or DISCONNECTED give false.
            NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info == null)
                return false;
            return info.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
        }
        return false;
    }
}
