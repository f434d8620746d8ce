/*
 * Drives game launches end to end under Robolectric: the SDK starts activities on the shadow
 * application, and each test takes the started Intent and builds the activity from it by hand. The
 * first test walks the permission screen, then the H5 game screen's web view, cover layer,
 * floating top view, JS bridges and the reports sent when it is destroyed. The second checks which
 * link strings GameLauncher accepts and what it starts; the third checks the more menu and the
 * exit dialog on the free and the pay game screens. freshProcess clears static maps so related
 * games have to be fetched again.
 */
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
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.common.dialog.GameMoreDialog;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.launcher.GameLauncher;
import com.cmcm.cmgame.membership.BaseGameJs;
import com.cmcm.cmgame.utils.PermissionUtils;
import com.cmcm.cmgame.view.CmGameTopView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starting is asynchronous, so it polls with peek, which leaves the queue as it is, and only
     * then takes the intent off the queue.
     */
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
        // Permissions are not granted yet, so the permission screen opens before the game.
        Intent ask = nextStarted();
        assertEquals(PermissionRequestActivity.class.getName(), ask.getComponent().getClassName());
        PermissionRequestActivity permission = Robolectric.buildActivity(PermissionRequestActivity.class, ask).create().get();
        // Clearing the queue before the denial lets the null check below show that denying started
        // nothing.
        shadowOf(app).clearNextStartedActivities();
        // -1 is PackageManager.PERMISSION_DENIED for each requested permission.
        permission.onRequestPermissionsResult(1, PermissionUtils.PERMISSIONS, new int[]{-1, -1});
        assertNull(shadowOf(app).peekNextStartedActivity());

        CmGameSdk.startH5Game("g02");
        permission = Robolectric.buildActivity(PermissionRequestActivity.class, nextStarted()).create().get();
        // The shadow grant and the 0 (PERMISSION_GRANTED) results both have to agree for the game
        // to start.
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        permission.onRequestPermissionsResult(1, PermissionUtils.PERMISSIONS, new int[]{0, 0});
        assertTrue(permission.isFinishing());
        Intent game = nextStarted();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        // The top view is registered with setNeedShowAfterGameShow(true), so it is expected hidden
        // while the game loads and shown once the page finishes.
        CmGameTopView top = new CmGameTopView(new View(app), v -> { });
        top.setNeedShowAfterGameShow(true);
        CmGameSdk.setMoveView(top);

        // setup() runs create, start and resume, so the web view has already been told to load.
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class, game).setup();
        H5GameActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.cmgame_sdk_web_view);
        assertEquals(Sdk.server().url() + "/h5/g02/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cmgame_sdk_coverLayer).getVisibility());
        assertEquals(View.GONE, top.getView().getVisibility());
        // The shadow web view loads nothing, so the client's onPageFinished is called by hand to
        // end the load.
        shadowOf(web).getWebViewClient().onPageFinished(web, Sdk.server().url() + "/h5/g02/index.html");
        assertEquals(View.GONE, activity.findViewById(R.id.cmgame_sdk_coverLayer).getVisibility());
        assertEquals(View.VISIBLE, top.getView().getVisibility());
        // The static move view is cleared as soon as its checks are done so it does not stay
        // registered.
        CmGameSdk.setMoveView(null);
        // Finishing the page also tells the game script that the screen is shown.
        assertEquals("onActivityShow()", shadowOf(web).getLastEvaluatedJavascript());
        ((H5GameActivity.GameAdJs) shadowOf(web).getJavascriptInterface("GameAdJs")).showRewardAd();
        // The reward ad result comes back asynchronously, so the test polls the last evaluated
        // script.
        Sdk.await(() -> "onRewardAdResult(true)".equals(shadowOf(web).getLastEvaluatedJavascript()));
        BaseGameJs page = (BaseGameJs) shadowOf(web).getJavascriptInterface("GameJs");
        // Baseline count of game data reports before the two calls below.
        int reports = server.received("/xyxjili/gamedata/report").size();
        page.reportGameData("{\"score\":99}");
        // An empty payload; the exact count checked at the end shows it sent nothing.
        page.reportGameData("");
        Sdk.await(() -> server.received("/xyxjili/gamedata/report").size() > reports);
        // The first request after the baseline is the score report.
        JSONObject data = new JSONObject(server.received("/xyxjili/gamedata/report").get(reports).body());
        assertEquals("g02", data.getString("game_id"));
        assertEquals(99, data.getJSONObject("game_data").getInt("score"));

        // Destroying the screen triggers the play time callback, the gametime report and a pause
        // report.
        controller.pause().stop().destroy();
        // Seconds come from the wall clock, so only the id and a number are matched.
        assertTrue("the wall-clock seconds of the game just played", played.get(played.size() - 1).matches("g02 \\d+"));
        Sdk.await(() -> server.received("/xyxjili/gametime_report").stream().anyMatch(r -> r.body().contains("\"gameid\":\"g02\"")));
        assertTrue(server.received("/xyx_sdk/report").stream().anyMatch(r -> r.body().contains("\"state\":\"pause\"")));
        assertEquals("an empty game data sends nothing", reports + 1, server.received("/xyxjili/gamedata/report").size());
        // The static callback is removed so it does not keep collecting.
        CmGameSdk.removeGamePlayTimeCallback();
    }

    @Test
    public void deepLinksAndCardTargetsStartTheirGame() throws Exception {
        Sdk.setUp();
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        assertTrue(GameLauncher.canLaunch("cmgame://game?game_id=g02"));
        assertTrue(GameLauncher.canLaunch("g02"));
        assertFalse("a web page is no game", GameLauncher.canLaunch("https://game.example/page"));
        assertFalse(GameLauncher.canLaunch("cfaction://refresh_card?scene=main"));
        assertFalse(GameLauncher.canLaunch(null));

        GameLauncher.launch(app, "cmgame://game?game_id=g02");
        Intent game = nextStarted();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        // The game's data travels to the screen as JSON in ext_game_info.
        assertTrue(game.getStringExtra("ext_game_info").contains("\"game_id\":\"g02\""));
        // A second GameLauncher class in utils, written out in full because the launcher one is
        // imported, reports that a launch is under way.
        assertTrue(com.cmcm.cmgame.utils.GameLauncher.isLaunching());
    }

    @Test
    public void backAsksBeforeLeavingWithTheRelatedGamesAndMoreOpensTheMenu() throws Exception {
        Sdk.setUp();
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        // Clearing held data before launching means the related games seen below come from this
        // launch's own fetch.
        freshProcess();
        GameLauncher.launch(app, "cmgame://game?game_id=g02");
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, nextStarted()).setup().get();
        activity.findViewById(R.id.cmgame_sdk_more_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameMoreDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Back is pressed only after related games exist, so the exit dialog can list them.
        Sdk.await(() -> GameInfoLookup.getRelatedGames("g02") != null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back opens the quit dialog instead of finishing, and that dialog opens asynchronously.
        Sdk.await(activity::isQuitDialogShowing);
        assertEquals("the related games the server gave", 8, listedGames());
        assertFalse(activity.isFinishing());
        // Only the dialog's quit button finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cmgame_sdk_tv_quit_btn).performClick();
        assertTrue(activity.isFinishing());

        freshProcess();
        CmGameSdk.startH5Game("g03");
        // g03 opens the pay game screen, whose back key must show the same related games.
        H5PayGameActivity pay = Robolectric.buildActivity(H5PayGameActivity.class, nextStarted()).setup().get();
        Sdk.await(() -> GameInfoLookup.getRelatedGames("g03") != null);
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Sdk.await(pay::isQuitDialogShowing);
        assertEquals(8, listedGames());
    }

    /** The games the latest exit dialog lists. */
    private static int listedGames() {
        // The exit dialog's recommend layout holds one RecyclerView as its first child; its
        // adapter count is the number of games listed.
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.cmgame_sdk_game_recommend_layout);
        return ((RecyclerView) list.getChildAt(0)).getAdapter().getItemCount();
    }

    /** Forgets the games and related games the SDK holds, as a new process starts without them. */
    private static void freshProcess() throws Exception {
        // Every static ConcurrentHashMap field of the two holders is emptied by reflection;
        // field.get(null) relies on each such field being static.
        for (Class<?> holder : new Class<?>[]{GameDataManager.class, GameInfoLookup.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (field.getType() == ConcurrentHashMap.class) {
                    field.setAccessible(true);
                    ((Map<?, ?>) field.get(null)).clear();
                }
            }
        }
    }
}
