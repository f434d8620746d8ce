/*
 * Exercises the quit, recommend and more dialogs and the more popup, using games loaded through
 * GameDataManager. The games helper requests ids and waits until as many records as ids have
 * arrived, so each test starts with those games known. heard gathers listener calls in order
 * across a whole test. Some checks wait for report requests on the server and match them by text
 * in the JSON body.
 */
package com.cmcm.cmgame.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.GameGridView;
import com.cmcm.cmgame.GameListView;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.activity.H5PayGameActivity;
import com.cmcm.cmgame.common.popup.MoreListPopup;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.PermissionUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * Waits until the count of loaded records equals the number of ids requested, then returns
     * them in the order they arrived.
     */
    private List<GameInfo> games(String... ids) throws Exception {
        final List<GameInfo> loaded = new ArrayList<>();
        GameDataManager.loadGames(Arrays.asList(ids), loaded::addAll);
        Sdk.await(() -> loaded.size() == ids.length);
        return loaded;
    }

    /**
     * Each dialog gets a fresh plain activity as its host.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void quitDialogShowsTheRelatedGamesAsGridOrRowBySourceType() throws Exception {
        StandInServer server = Sdk.setUp();
        games("g02", "g03");
        List<String> ids = Arrays.asList("g02", "g03", "unknown");
        GameQuitDialog.GameQuitListener listener = new GameQuitDialog.GameQuitListener() {
            public void onQuitConfirmed() { heard.add("quit"); }
            public void onGameSelected(String gameId) { heard.add("game " + gameId); }
            public void onCancelled() { heard.add("cancel"); }
        };
        // Indexed by source type from 1 to 3, with index 0 unused: types 1 and 3 give a
        // GameGridView and type 2 a GameListView.
        Class<?>[] expected = {null, GameGridView.class, GameListView.class, GameGridView.class};
        for (int type = 1; type <= 3; type++) {
            GameQuitDialog dialog = new GameQuitDialog(activity(), type, ids, "g01", "game_exit_page", listener);
            dialog.show();
            ViewGroup container = dialog.findViewById(R.id.cmgame_sdk_game_recommend_layout);
            assertEquals(expected[type], container.getChildAt(0).getClass());
            // Only g02 and g03 are known, so "unknown" adds no item and each view holds two.
            assertEquals(2, ((RecyclerView) container.getChildAt(0)).getAdapter().getItemCount());
            dialog.dismiss();
        }
        // With an empty id list the recommend layout is hidden.
        GameQuitDialog dialog = new GameQuitDialog(activity(), 2, new ArrayList<String>(), "g01", "game_exit_page", listener);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.cmgame_sdk_game_recommend_layout).getVisibility());
        dialog.findViewById(R.id.cmgame_sdk_tv_cancel_btn).performClick();
        dialog = new GameQuitDialog(activity(), 1, ids, "g01", "game_exit_page", listener);
        dialog.show();
        dialog.findViewById(R.id.cmgame_sdk_tv_quit_btn).performClick();
        // Cancel on the empty dialog and quit on the next one are heard in that order, and neither
        // calls onGameSelected.
        assertEquals(Arrays.asList("cancel", "quit"), heard);
        assertFalse(dialog.isShowing());
        // Quitting sends a gamemoneysdk_game_exit report with event_type 3.
        Sdk.await(() -> server.received("/xyx_sdk/report").stream().anyMatch(r -> r.body().contains("\"event\":\"gamemoneysdk_game_exit\"")
                && r.body().contains("\"event_type\":3")));
    }

    @Test
    public void recommendDialogStartsThePickedGame() throws Exception {
        Sdk.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        List<GameInfo> games = games("g01", "g03", "g04", "g05", "g06", "g07", "g09");
        GameQuitRecommendDialog dialog = new GameQuitRecommendDialog(activity(), games);
        dialog.show();
        RecyclerView grid = dialog.findViewById(R.id.cmgame_sdk_game_recommend_layout);
        // Seven games are passed in, but the grid holds six.
        assertEquals(6, grid.getAdapter().getItemCount());
        // A cell is created and bound at position 1 by hand, so its name and click can be checked
        // without a layout pass.
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(cell, 1);
        assertEquals(games.get(1).getName(), ((TextView) cell.itemView.findViewById(R.id.cmgame_sdk_gameNameTv)).getText().toString());
        // Earlier started activities are cleared so the next one found comes from this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        cell.itemView.performClick();
        assertEquals(H5PayGameActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreDialogSharesTheGameAndThePopupLogsIn() throws Exception {
        StandInServer server = Sdk.setUp();
        games("g01");
        // 100005 is the scene id, which reappears as scene_id in the share URL.
        GameMoreDialog dialog = new GameMoreDialog(activity(), "g01", 100005);
        dialog.setListener(new GameMoreDialog.MoreDialogListener() {
            public void onShare() { heard.add("share"); }
            public void onFeedback() { heard.add("feedback"); }
            public void onReload() { heard.add("reload"); }
            public void onBind() { heard.add("bind"); }
        });
        dialog.show();
        // Waits until the game name has been filled in, which needs g01's record.
        Sdk.await(() -> ((TextView) dialog.findViewById(R.id.text_name)).getText().length() > 0);
        dialog.findViewById(R.id.share_wechat_friend_ly).performClick();
        // The newest recorded ShareAction is the one this click made.
        ShareAction share = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        // The share URL is built from the server URL, the game id, the app id test_app and the
        // scene id.
        assertTrue(share.web.url.startsWith(Sdk.server().url() + "/h5/g01/index.html?app_id=test_app&scene_id=100005&"));
        assertEquals("开心消消乐", share.web.title);
        // The share also sends a gamemoneysdk_share_info report with code "2".
        Sdk.await(() -> server.received("/xyx_sdk/report").stream().anyMatch(r -> r.body().contains("gamemoneysdk_share_info")
                && r.body().contains("\"code\":\"2\"")));

        MoreListPopup popup = new MoreListPopup(activity());
        popup.setListener(new MoreListPopup.MoreActionListener() {
            public void onRefresh() { heard.add("refresh"); }
            public void onLogin() { heard.add("login"); }
            public void onFeedback() { heard.add("feedback"); }
            public void onExit() { heard.add("exit"); }
        });
        popup.getContentView().findViewById(R.id.cmgame_sdk_item_login_tv).performClick();
        // heard holds exactly the share from the dialog and the login from the popup, in that
        // order.
        assertEquals(Arrays.asList("share", "login"), heard);
    }
}
