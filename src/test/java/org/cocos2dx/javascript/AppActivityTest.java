package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jallevel.melvilia.FeedPigApp;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherStartsAppActivityInFeedPigApp() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FeedPigApp);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(AppActivity.class.getName(), launcher.activityInfo.name);

        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(FeedPigApp.getApp(), activity.getApplication());
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertSame(activity, FeedPigApp.currentActivity);
    }
}
