package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import standin.StandInServer;

/** For the SDK's tests: one stand-in server for the run (the SDK keeps its URLs once read), and the host's init. */
public class Sdk {
    /**
     * One server serves the whole run and is started on first use. The method is synchronized so
     * two callers cannot start two servers.
     */
    private static StandInServer server;
    /**
     * Collects the URLs the SDK asks the host to load, without loading anything.
     */
    public static final List<String> loadedImages = new ArrayList<>();
    /**
     * The same app info object is reused and reset on every setUp.
     */
    private static final CmGameAppInfo info = new CmGameAppInfo();
    private static final IImageLoader loader = new IImageLoader() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
            loadedImages.add(url);
        }
    };

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        return server;
    }

    /** Keeps the app's context and app info in the SDK, logged out, as init does first. */
    public static StandInServer setUp() throws Exception {
        StandInServer s = server();
        Thread.sleep(300); // lets the calls a former test left running land before the account is reset
        info.setAppId("test_app");
        // The host is read from the cmgame.host system property. When the property is unset,
        // setAppHost gets null.
        info.setAppHost(System.getProperty("cmgame.host"));
        AppContextHolder.init(RuntimeEnvironment.getApplication(), info, loader, true);
        AccountManager.getInstance().clearLoginInfo();
        // Zero makes the next token refresh due at once. init waits for this value to turn
        // positive.
        PreferencesUtils.putLong("key_last_refresh_token", 0);
        return s;
    }

    /** Inits the SDK as the host does, against the stand-in server, and waits for its login and token refresh. */
    public static StandInServer init() throws Exception {
        StandInServer s = setUp();
        CmGameSdk.initCmGameSdk(RuntimeEnvironment.getApplication(), info, loader, true);
        // Being logged in is not enough: the refresh must also have stored its time.
        await(() -> AccountManager.getInstance().isLogin() && PreferencesUtils.getLong("key_last_refresh_token", 0) > 0);
        // The refresh reply stores its payload after the time, so its call must end too.
        Field client = HttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        await(() -> ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() == 0);
        return s;
    }

    /** Waits up to 15 s for the condition, running the main looper meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 15000 ms after the start of the wait.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the callbacks posted to the main looper, which the condition may depend
            // on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle after success runs tasks posted together with the awaited state before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
