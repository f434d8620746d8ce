/*
 * Checks the pay game screen: it fetches startup params before loading the game, shows a retry
 * dialog after a timeout when that request is made with an expired token, offers the membership
 * page when a template loading ad id is set, and opens a landscape screen for landscape games.
 * start grants the permissions and clears earlier started activities, so the intent it returns
 * belongs to the game just started.
 */
package com.cmcm.cmgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class H5PayGameActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent start(String gameId) throws Exception {
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        shadowOf(app).clearNextStartedActivities();
        CmGameSdk.startH5Game(gameId);
        Sdk.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theGameLoadsWithItsStartupParamsAndRetriesAfterTheTimeout() throws Exception {
        StandInServer server = Sdk.setUp();
        // Logging in first and waiting for it gives a real uid and token to restore later.
        AccountManager.getInstance().autoLogin((ok, msg) -> { });
        Sdk.await(() -> AccountManager.getInstance().isLogin());
        long uid = AccountManager.getInstance().getUid();
        String token = AccountManager.getInstance().getToken();
        Intent intent = start("g01");
        assertEquals(H5PayGameActivity.class.getName(), intent.getComponent().getClassName());

        // The token is made invalid before the screen is built, so its first startup params
        // request cannot succeed.
        AccountManager.getInstance().setUserAndToken(uid, "expired");
        H5PayGameActivity activity = Robolectric.buildActivity(H5PayGameActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.cmgame_sdk_web_view);
        // Once the request has arrived, the sleep lets its answer be handled and idling the main
        // looper five seconds runs the timeout that shows the dialog.
        Sdk.await(() -> !server.received("/xyx_sdk/game/startup_params").isEmpty());
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No game URL is loaded while the params are missing.
        assertEquals(null, shadowOf(web).getLastLoadedUrl());

        // The real token is put back before the dialog's retry so the second request succeeds.
        AccountManager.getInstance().setUserAndToken(uid, token);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded URL carries the uid and game_id_server as query parameters, and the second
        // params request sends the same game_id_server.
        assertEquals(Sdk.server().url() + "/h5/g01/index.html?uid=" + uid + "&game_id_server=101", shadowOf(web).getLastLoadedUrl());
        assertTrue(server.received("/xyx_sdk/game/startup_params").get(1).body().contains("\"game_id_server\":\"101\""));
    }

    @Test
    public void theLoadingAdShowingOffersTheMembership() throws Exception {
        Sdk.init();
        // Setting a template loading ad id on the shared app info is what makes the screen offer
        // the membership page.
        CmGameAppInfo.TTInfo ids = new CmGameAppInfo.TTInfo();
        ids.setLoadingExpressAdId("901");
        AppContextHolder.getAppInfo().setTtInfo(ids);
        H5PayGameActivity activity = Robolectric.buildActivity(H5PayGameActivity.class, start("g01")).setup().get();
        Sdk.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent membership = shadowOf(activity).getNextStartedActivity();
        // The membership screen opens with source 13 and the member dialog page as its target.
        assertEquals(13, membership.getIntExtra("source", 0));
        assertTrue(membership.getStringExtra("key_target_url").endsWith("/xyx_sdk/member/dialog"));

        ids.setLoadingAdId("902"); // the host's own loading ad: the template one gives way
        H5PayGameActivity second = Robolectric.buildActivity(H5PayGameActivity.class, start("g01")).setup().get();
        // The sleep and the looper idle let anything the screen scheduled run before checking that
        // nothing started.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(second).peekNextStartedActivity());
        // The shared app info gets empty ad ids back so other tests are not affected.
        AppContextHolder.getAppInfo().setTtInfo(new CmGameAppInfo.TTInfo());
    }

    @Test
    public void landscapeGamesOpenTheLandscapeScreen() throws Exception {
        Sdk.setUp();
        // g08 is a landscape game and g03 a portrait one.
        assertEquals(H5PayGameLandscapeActivity.class.getName(), start("g08").getComponent().getClassName());
        assertEquals(H5PayGameActivity.class.getName(), start("g03").getComponent().getClassName());
    }
}
