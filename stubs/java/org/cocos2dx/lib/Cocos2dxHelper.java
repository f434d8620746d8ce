/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is a host program and is not rebuilt here).
 * It keeps the activity that Cocos2dxActivity registered and runs "GL thread" work on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
