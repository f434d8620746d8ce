package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.cmcm.cmgame.utils.AppContextHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** For the SDK's tests: one stand-in server for the run (the SDK keeps its URLs once read), and the host's init. */
public class Sdk {
    private static StandInServer server;
    public static final List<String> loadedImages = new ArrayList<>();

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            Class.forName("Settings").getMethod("pointAt", StandInServer.class).invoke(null, server);
        }
        return server;
    }

    /** Inits the SDK as the host does, against the stand-in server. */
    public static StandInServer init() throws Exception {
        StandInServer s = server();
        Thread.sleep(300); // lets the calls a former test left running land before the account is reset
        CmGameAppInfo info = new CmGameAppInfo();
        info.setAppId("test_app");
        info.setAppHost(System.getProperty("cmgame.host"));
        IImageLoader loader = new IImageLoader() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
                loadedImages.add(url);
            }
        };
        // The account outlives a test in the SDK's memory: start each test logged out.
        AppContextHolder.init(RuntimeEnvironment.getApplication(), info, loader, true);
        AccountManager.getInstance().clearLoginInfo();
        CmGameSdk.initCmGameSdk(RuntimeEnvironment.getApplication(), info, loader, true);
        return s;
    }

    /** Waits up to 5 s for the condition, running the main looper meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
