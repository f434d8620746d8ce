/*
 * Robolectric tests of the SDK against StandInServer. One checks that init fetches the cloud
 * config, stores the h5pay URL, logs in and reports the membership state. The other checks that
 * the host's click and ad callbacks are called, and that they stop once removed.
 */
package com.cmcm.cmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.config.ConfigSource;
import com.cmcm.cmgame.membership.MemberVipChangeCallback;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CmGameSdkTest {

    @Test
    public void initLoadsTheCloudConfigAndSupportAndLogsIn() throws Exception {
        final List<String> vip = new ArrayList<>();
        MemberVipChangeCallback vipCallback = (isVip, fromCache, level, expireTime) -> vip.add(isVip + " " + fromCache);
        // Registered before init so it catches the first membership answer, which is not VIP and
        // not from cache.
        CmGameSdk.addMemberInfoCallbackAndBackFast(vipCallback);

        StandInServer server = Sdk.init();
        Sdk.await(() -> ConfigUtils.getConfig("", "fpack", false, boolean.class)
                && !PreferencesUtils.getString("h5pay_url", "").isEmpty()
                && AccountManager.getInstance().isLogin() && vip.contains("false false"));
        // The h5pay URL points at the server that answered and carries the app id that Sdk.setUp
        // set.
        assertTrue(PreferencesUtils.getString("h5pay_url", "").startsWith(server.url() + "/h5pay/test_app?uid="));
        List<StandInServer.Request> cloud = server.received("/xyx_sdk/config/cloud");
        // Only the last cloud request is checked, because the server is shared by the whole run.
        assertEquals("test_app", cloud.get(cloud.size() - 1).param("app_id"));
        assertTrue(new File(ConfigSource.getSource()).length() > 0);
        CmGameSdk.removeMemberInfoCallback(vipCallback);
    }

    @Test
    public void hostCallbacksHearOfGameStartsAdsAndImages() throws Exception {
        StandInServer server = Sdk.setUp();
        final List<String> events = new ArrayList<>();
        CmGameSdk.setGameClickCallback((name, id) -> events.add("click " + name + " " + id));
        CmGameSdk.setGameAdCallback((gameId, adType, adAction, errorMsg) -> events.add("ad " + gameId + " " + adType + " " + adAction));

        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.cmcm.cmgame.utils.PermissionUtils.PERMISSIONS);
        CmGameSdk.startH5Game("g03");
        Sdk.await(() -> !events.isEmpty());
        assertEquals("click 跳一跳 g03", events.get(0));

        // Counts the reports so far, so the check below looks only at the first report sent after
        // the ad event.
        int reports = server.received("/xyx_sdk/report").size();
        ConfigUtils.reportAdEvent("g03", 11, 1);
        // Checked without waiting: the ad callback has already run by the time reportAdEvent
        // returns.
        assertEquals("ad g03 11 1", events.get(1));
        Sdk.await(() -> server.received("/xyx_sdk/report").size() > reports);
        assertTrue(server.received("/xyx_sdk/report").get(reports).body().contains("\"event\":\"ad_event\""));

        CmGameSdk.removeGameClickCallback();
        CmGameSdk.removeGameAdCallback();
        CmGameSdk.startH5Game("g04");
        ConfigUtils.reportAdEvent("g04", 11, 1);
        // Gives any late calls time to arrive; await with a condition that is already true just
        // runs the main looper once.
        Thread.sleep(300);
        Sdk.await(() -> true);
        // Nothing new arrives after the callbacks were removed, so only the click and the ad event
        // for g03 remain.
        assertEquals(2, events.size());
    }
}
