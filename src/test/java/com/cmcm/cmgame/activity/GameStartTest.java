package com.cmcm.cmgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.common.dialog.GameMoreDialog;
import com.cmcm.cmgame.launcher.GameLauncher;
import com.cmcm.cmgame.utils.PermissionUtils;
import com.cmcm.cmgame.view.CmGameTopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() throws Exception {
        Sdk.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startH5GameAsksForPermissionThenPlaysAndReportsPlayTime() throws Exception {
        StandInServer server = Sdk.setUp();
        final List<String> played = new ArrayList<>();
        CmGameSdk.setGamePlayTimeCallback((id, seconds) -> played.add(id + " " + seconds));

        CmGameSdk.startH5Game("g02");
        Intent ask = nextStarted();
        assertEquals(PermissionRequestActivity.class.getName(), ask.getComponent().getClassName());
        PermissionRequestActivity permission = Robolectric.buildActivity(PermissionRequestActivity.class, ask).create().get();
        shadowOf(app).clearNextStartedActivities();
        permission.onRequestPermissionsResult(1, PermissionUtils.PERMISSIONS, new int[]{-1, -1});
        assertNull(shadowOf(app).peekNextStartedActivity());

        CmGameSdk.startH5Game("g02");
        permission = Robolectric.buildActivity(PermissionRequestActivity.class, nextStarted()).create().get();
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        permission.onRequestPermissionsResult(1, PermissionUtils.PERMISSIONS, new int[]{0, 0});
        assertTrue(permission.isFinishing());
        Intent game = nextStarted();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        CmGameTopView top = new CmGameTopView(new View(app), v -> { });
        top.setNeedShowAfterGameShow(true);
        CmGameSdk.setMoveView(top);

        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class, game).setup();
        H5GameActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.cmgame_sdk_web_view);
        assertEquals(Sdk.server().url() + "/h5/g02/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cmgame_sdk_coverLayer).getVisibility());
        assertEquals(View.GONE, top.getView().getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, Sdk.server().url() + "/h5/g02/index.html");
        assertEquals(View.GONE, activity.findViewById(R.id.cmgame_sdk_coverLayer).getVisibility());
        assertEquals(View.VISIBLE, top.getView().getVisibility());
        CmGameSdk.setMoveView(null);
        assertEquals("onActivityShow()", shadowOf(web).getLastEvaluatedJavascript());

        controller.pause().stop().destroy();
        assertEquals("g02 0", played.get(played.size() - 1));
        Sdk.await(() -> !server.received("/xyxjili/gametime_report").isEmpty());
        assertTrue(server.received("/xyxjili/gametime_report").get(0).body().contains("\"gameid\":\"g02\""));
        assertTrue(server.received("/xyx_sdk/report").stream().anyMatch(r -> r.body().contains("\"state\":\"pause\"")));
        CmGameSdk.removeGamePlayTimeCallback();
    }

    @Test
    public void deepLinksAndCardTargetsStartTheirGame() throws Exception {
        Sdk.setUp();
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        assertTrue(GameLauncher.canLaunch("cmgame://game?game_id=g02"));
        assertTrue(GameLauncher.canLaunch("g02"));
        assertFalse(GameLauncher.canLaunch("cfaction://refresh_card?scene=main"));
        assertFalse(GameLauncher.canLaunch(null));

        GameLauncher.launch(app, "cmgame://game?game_id=g02");
        Intent game = nextStarted();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getStringExtra("ext_game_info").contains("\"game_id\":\"g02\""));
        assertTrue(com.cmcm.cmgame.utils.GameLauncher.isLaunching());
    }

    @Test
    public void backAsksBeforeLeavingAndMoreOpensTheMenu() throws Exception {
        Sdk.setUp();
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        CmGameSdk.startH5Game("g02");
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, nextStarted()).setup().get();
        activity.findViewById(R.id.cmgame_sdk_more_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameMoreDialog);
        ShadowDialog.getLatestDialog().dismiss();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isQuitDialogIsShowing());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cmgame_sdk_tv_quit_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
