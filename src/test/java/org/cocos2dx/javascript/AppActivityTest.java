/*
 * Robolectric tests that the manifest launches AppActivity under FeedPigApp, and that launching
 * links the activity to the engine and starts the SDKs and the update check. The class does not
 * extend BridgeTest, so it starts and stops its own StandInServer and calls BridgeTest's static
 * helpers directly.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jallevel.melvilia.FeedPigApp;
import com.melvilia.paysdkdy.DyApi;
import com.umeng.socialize.UMShareAPI;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherStartsAppActivityInFeedPigApp() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FeedPigApp);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity resolving MAIN plus LAUNCHER in this package must be AppActivity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(AppActivity.class.getName(), launcher.activityInfo.name);

        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(FeedPigApp.getApp(), activity.getApplication());
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertSame(activity, FeedPigApp.currentActivity);
    }

    @Test
    public void launchStartsTheSdksTheUpdateCheckAndForwardsResults() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            assertNotNull(TTAdSdk.getAdManager());
            // The update check answers asynchronously, so the looper is pumped until a dialog
            // shows (at most 5 s). That dialog must name V1.0.61.
            BridgeTest.pumpUntil(() -> BridgeTest.shownDialog() != null);
            assertTrue(BridgeTest.texts(BridgeTest.shownDialog()).startsWith("[您有新版本V1.0.61]"));

            DyApi.account = null;
            // Discards the callbacks queued during launch, so that the next js() holds only the
            // login's.
            BridgeTest.js();
            AndroidHelper.thirdLogin("");
            assertEquals("the channel SDK of UMENG_CHANNEL answers", Collections.singletonList("JSUtils.onLoginFailure('-1', '未登录')"), BridgeTest.js());

            // The activity must pass request code 10103 and RESULT_OK (-1) on to UMShareAPI
            // unchanged.
            activity.onActivityResult(10103, Activity.RESULT_OK, null);
            assertEquals("10103,-1", UMShareAPI.get(activity).lastActivityResult);
        } finally {
            server.stop();
        }
    }
}
