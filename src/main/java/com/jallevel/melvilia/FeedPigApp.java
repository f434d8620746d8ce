/*
 * Sets up the application when the process starts. It stores itself in a static for getApp(),
 * initialises x.Ext and the ad, chat and game SDK helpers in a fixed order, and then tracks the
 * foreground activity. currentActivity is set when an activity is created and each time one
 * resumes. It is cleared only when the destroyed activity is the one it still holds, so it can be
 * null. All of this happens on the main thread, where lifecycle callbacks run.
 */
package com.jallevel.melvilia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jallevel.melvilia.utils.baoqu.BaoQuUtils;
import com.jallevel.melvilia.utils.csj.TTAdManagerHolder;
import com.jallevel.melvilia.utils.gdt.GDTHelper;
import com.jallevel.melvilia.utils.huanxin.HuanXinUtil;
import com.melvilia.paybase.ThirdGameSdkApi;

import org.xutils.x;

public class FeedPigApp extends Application {

    private static FeedPigApp app;

    public static Activity currentActivity;

    public static FeedPigApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK helpers start, so code they run during init can already use
        // getApp().
        app = this;
        x.Ext.init(this);
        TTAdManagerHolder.init(this);
        GDTHelper.initConfig(this);
        BaoQuUtils.initConfig(this);
        HuanXinUtil.init(this);
        ThirdGameSdkApi.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume also catches a return to an activity created earlier, which
                // onActivityCreated alone would miss.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check stops an older activity, destroyed after a newer one resumed,
                // from clearing the newer one.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
