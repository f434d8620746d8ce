/*
 * Holds, in static fields, what the SDK's init was given: the application context, the app info,
 * the image loader and the debug flag. It also holds the host's optional callbacks and the
 * floating top view. Most getters read straight through to the CmGameAppInfo, so they reflect the
 * info from the last init. The install id is the one value made here; it is created on first
 * request and kept in preferences.
 */
package com.cmcm.cmgame.utils;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGameAccountCallback;
import com.cmcm.cmgame.IGameAdCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.cmcm.cmgame.IImageLoader;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.cmcm.cmgame.membership.IVipOutsideCallback;
import com.cmcm.cmgame.view.CmGameTopView;

/** What CmGameSdk.initCmGameSdk was given, and the host's callbacks. */
public class AppContextHolder {
    private static Context context;
    /**
     * Starts as an empty CmGameAppInfo, so the info getters have an object to call before init
     * runs.
     */
    private static CmGameAppInfo appInfo = new CmGameAppInfo();
    private static IImageLoader imageLoader;
    private static boolean debug;
    private static IAppCallback gameClickListener;
    private static IGamePlayTimeCallback gamePlayTimeCallback;
    private static IGameAdCallback gameAdCallback;
    private static IGameAccountCallback gameAccountCallback;
    private static IVipOutsideCallback vipCallback;
    private static CmGameTopView moveView;
    private static String gameSession;

    /**
     * Each call replaces the context, info, loader and debug flag together.
     */
    public static void init(Application application, CmGameAppInfo info, IImageLoader loader, boolean isDebug) {
        // Only the application context is kept, so the static field holds no Activity.
        context = application.getApplicationContext();
        appInfo = info;
        imageLoader = loader;
        debug = isDebug;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static CmGameAppInfo getAppInfo() {
        return appInfo;
    }

    public static IImageLoader getImageLoader() {
        return imageLoader;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getAppId() {
        return appInfo.getAppId();
    }

    /** The SDK's server, from CmGameAppInfo.getAppHost(). */
    public static String getBaseUrl() {
        return appInfo.getAppHost();
    }

    public static String getApiHost() {
        // Returns the same host as getBaseUrl.
        return appInfo.getAppHost();
    }

    public static boolean isTestEnv() {
        return appInfo.isTestEnv();
    }

    /** The id of this install of the host. */
    public static String getClientIid() {
        // When nothing is stored yet, this makes a random UUID without dashes (32 hex characters)
        // and saves it. Later calls then read back that same value.
        String iid = PreferencesUtils.getString("key_client_iid", "");
        if (iid.isEmpty()) {
            iid = java.util.UUID.randomUUID().toString().replace("-", "");
            PreferencesUtils.putString("key_client_iid", iid);
        }
        return iid;
    }

    public static long getUserId() {
        // Read from AccountManager on each call, not from the stored app info.
        return AccountManager.getInstance().getUid();
    }

    public static long getParentUid() {
        return appInfo.getParentUid();
    }

    public static String getExitTip() {
        return appInfo.getExitTip();
    }

    public static boolean isGameDataEnabled() {
        return appInfo.isGameDataEnabled();
    }

    public static boolean isKeepScreenOn() {
        return appInfo.isScreenOn();
    }

    public static boolean isShareEnabled() {
        return appInfo.isShareEnabled();
    }

    public static boolean isBindEnabled() {
        return appInfo.isBindEnabled();
    }

    public static boolean isLoginEnabled() {
        return appInfo.isLoginEnabled();
    }

    public static boolean isGameListEnabled() {
        return appInfo.isGameListEnabled();
    }

    public static boolean isNativeAvailable() {
        return appInfo.isNativeAvailable();
    }

    public static void saveGameSession(String session) {
        gameSession = session;
    }

    public static IAppCallback getGameClickListener() {
        return gameClickListener;
    }

    public static void setGameClickListener(IAppCallback callback) {
        // Callbacks stay null until the host sets them, so each reader must check for null, as
        // ConfigUtils.reportAdEvent does.
        gameClickListener = callback;
    }

    public static IGamePlayTimeCallback getGamePlayTimeCallback() {
        return gamePlayTimeCallback;
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        gamePlayTimeCallback = callback;
    }

    public static IGameAdCallback getGameAdCallback() {
        return gameAdCallback;
    }

    public static void setGameAdCallback(IGameAdCallback callback) {
        gameAdCallback = callback;
    }

    public static IGameAccountCallback getGameAccountCallback() {
        return gameAccountCallback;
    }

    public static void setGameAccountCallback(IGameAccountCallback callback) {
        gameAccountCallback = callback;
    }

    public static IVipOutsideCallback getVipCallback() {
        return vipCallback;
    }

    public static void setVipCallback(IVipOutsideCallback callback) {
        vipCallback = callback;
    }

    public static CmGameTopView getMoveView() {
        return moveView;
    }

    /**
     * Whatever view is set stays referenced by this static field until another is set.
     */
    public static void setMoveView(CmGameTopView view) {
        moveView = view;
    }
}
