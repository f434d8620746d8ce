/*
 * Robolectric tests that open the main scene of CubeActivity against a local test server and check
 * each card its layout produces. openScene starts the scene through CubeActivity.start, builds the
 * real activity from the captured intent and waits until two known titles are drawn; closeScene
 * takes the activity through destroy after each test. Tests find shown TextViews by their text,
 * click them, then wait for a game id from the SDK's game-click callback or read the next started
 * activity. The started list and GameLauncher's last-launch time are shared state, and tests reset
 * both before a click that must count.
 */
package com.cmcm.cmgame.cube;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.activity.CubeActivity;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.H5PayGameActivity;
import com.cmcm.cmgame.activity.RecentPlayActivity;
import com.cmcm.cmgame.common.promotebanner.PromoteBannerView;
import com.cmcm.cmgame.common.recycler.adapter.RecyclerAdapter;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.CardDataLoader;
import com.cmcm.cmgame.gamedata.response.GetLayoutRes;
import com.cmcm.cmgame.home.HomeManager;
import com.cmcm.cmgame.router.UriLauncher;
import com.cmcm.cmgame.search.CmSearchActivity;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.PermissionUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main scene's cards in CubeActivity, from the stand-in server's layout: what each draws and what its click does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h9000dp")
public class CubeCardsTest {
    /**
     * Game ids in click order, appended by the callback set in openScene; awaitStarted polls it
     * and some tests clear it between steps.
     */
    private final List<String> started = new ArrayList<>();
    private StandInServer server;
    private View root;
    private ActivityController<CubeActivity> scene;

    @Before
    public void openScene() throws Exception {
        // Sdk.init hands back the server that answers the SDK, so tests can read the bodies of the
        // requests it received.
        server = Sdk.init();
        CmGameSdk.setGameClickCallback((name, gameId) -> started.add(gameId));
        // The launch guard is static, so a launch left over from an earlier test would otherwise
        // swallow this test's first tap.
        forgetLaunches();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        // Under Robolectric this start is only recorded; the next line takes the intent back so
        // the scene is built with the same extras that start puts in.
        CubeActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "main", "游戏");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        scene = Robolectric.buildActivity(CubeActivity.class, intent).setup();
        root = scene.get().findViewById(R.id.cube_view);
        // The layout arrives asynchronously and cards lay out on frames, so no test may look for
        // views before these titles are shown.
        await(() -> find(root, "台球高手，点开就玩") != null && find(root, "跳一跳") != null);
    }

    /** Closed, so the scene's cards no longer count as shown (a refresh goes to the card that is shown). */
    @After
    public void closeScene() {
        // flowAdShowsAnAdWhenTheHostHasAListFeedId and closedSceneLeavesNoRowListening also call
        // this mid-test and then reopen, so @After always has a live scene to close.
        scene.pause().stop().destroy();
    }

    @Test
    public void sceneComesFromTheLayoutRequest() throws Exception {
        // The first layout request must name scene main and carry a card_three_one view in its
        // body.
        String body = server.received("/operate/layout/config").get(0).body();
        assertTrue(body.contains("\"scene_id\":\"main\"") && body.contains("\"view\":\"card_three_one\""));
        // The cube view's first child is the card list; its 10 items are the cards of the main
        // layout.
        RecyclerView list = (RecyclerView) ((ViewGroup) root).getChildAt(0);
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(find(root, "最近在玩"));
        assertNotNull(find(root, "搜索你想玩的游戏"));
    }

    @Test
    public void searchCardOpensSearch() throws Exception {
        click(find(root, "搜索你想玩的游戏"));
        assertEquals(CmSearchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerShowsItsImageAndStartsItsGame() throws Exception {
        // Sdk.loadedImages records every image load, so the banner's default loading drawable must
        // be among them.
        assertTrue(Sdk.loadedImages.contains("android.resource://com.jallevel.melvilia/drawable/cmgame_sdk_default_loading_game"));
        PromoteBannerView banner = root.findViewById(R.id.banner_view);
        // A nonzero height shows the banner was laid out, not just added.
        assertTrue(banner.getHeight() > 0);
        banner.performClick();
        awaitStarted("g01");
    }

    @Test
    public void recentCardShowsTheGamesPlayedNewestFirstAndOpensTheRecentList() throws Exception {
        View card = cardOf(find(root, "最近在玩"));
        // Nothing has been played yet in this test, so the recent card must not show the g03
        // title.
        assertNull(find(card, "跳一跳"));
        // g03 is played first and g02 second, so g02 is the newest.
        play("每日挑战", H5PayGameActivity.class); // g03
        play("玩游戏领奖励", H5GameActivity.class); // g02, a game with its own reward video
        scene.pause().stop().restart().start().resume().windowFocusChanged(true); // back from the game
        // Both titles must appear in the recent card after the scene is resumed and focused again.
        await(() -> find(card, "疯狂飞刀") != null && find(card, "跳一跳") != null);
        // Newest first means g02's tile, played last, lies left of g03's tile in the card's row.
        assertTrue("newest first", cardOf(find(card, "疯狂飞刀")).getLeft() < cardOf(find(card, "跳一跳")).getLeft());
        started.clear();
        // The two launches in play() would otherwise make the guard ignore the next tap.
        forgetLaunches();
        click(find(card, "跳一跳"));
        awaitStarted("g03");
        // Tapping the card's own title opens the full recent list, not a game.
        click(find(card, "最近在玩"));
        assertEquals(RecentPlayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the game of the entry with this name and opens its game screen, as the phone does. */
    private void play(String entry, Class<? extends Activity> screen) throws Exception {
        forgetLaunches();
        // Earlier intents are dropped so that the peek below sees only this entry's launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(find(root, entry));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(screen, i).setup();
        // The short pause keeps two plays in a row apart in time, so their order can be told.
        Thread.sleep(5);
    }

    @Test
    public void rewardEntryStartsItsGame() throws Exception {
        assertNotNull(find(root, "玩游戏领奖励"));
        click(find(root, "每日挑战"));
        // The clicked entry starts g03, the same game that play() opens in H5PayGameActivity.
        awaitStarted("g03");
    }

    @Test
    public void threeOneCardStartsAGameAndRefreshesToTheNextPage() throws Exception {
        assertNotNull(find(root, "精选游戏"));
        click(find(root, "疯狂飞刀"));
        awaitStarted("g02");
        // The refresh text sends a part request; the card must then show a title from the next
        // page, and a title from the first page must be gone.
        click(find(root, "换一换"));
        View card = cardOf(find(root, "精选游戏"));
        await(() -> find(card, "萌宠连连看") != null && find(card, "开心消消乐") == null);
        // The first part request asks for the page after cursor 0.
        assertTrue(server.received("/operate/layout/config/part").get(0).body()
                .contains("\"extend\":{\"rule\":\"next\",\"cursor\":\"0\"}"));
    }

    @Test
    public void rankingShowsPodiumAndRowsAndStartsAGame() throws Exception {
        assertNotNull(find(root, "热门排行"));
        assertNotNull(find(root, "萌宠连连看"));
        // A shown text of 4 means rows are drawn after the three podium places.
        assertNotNull(find(root, "4"));
        // a row's icon loads once the list says the row is on screen
        await(() -> Sdk.loadedImages.contains(Sdk.server().url() + "/icons/g07_square.png"));
        click(find(root, "极速赛车"));
        awaitStarted("g08");
    }

    @Test
    public void flowAdShowsAnAdWhenTheHostHasAListFeedId() throws Exception {
        // With no list feed id in the host's info, the flow ad's content layout keeps zero height.
        assertEquals(0, root.findViewById(R.id.cmgame_sdk_content_layout).getHeight());
        CmGameAppInfo.TTInfo ids = new CmGameAppInfo.TTInfo();
        ids.setGameListFeedId("801");
        AppContextHolder.getAppInfo().setTtInfo(ids);
        // The scene is rebuilt so that the flow ad card binds again and reads the new id.
        closeScene();
        openScene();
        await(() -> root.findViewById(R.id.cmgame_sdk_content_layout).getHeight() > 0);
        // The host info is reset so later tests again see no feed id.
        AppContextHolder.getAppInfo().setTtInfo(new CmGameAppInfo.TTInfo());
    }

    @Test
    public void halfCardStartsItsGame() throws Exception {
        assertNotNull(find(root, "开始玩"));
        click(find(root, "水果忍者"));
        awaitStarted("g09");
    }

    @Test
    public void videoCardShowsItsItemsAndStartsTheGame() throws Exception {
        assertNotNull(find(root, "视频推荐"));
        click(find(root, "消灭星星"));
        awaitStarted("g11");
    }

    @Test
    public void tabsShowTheirGameListThatStartsAGame() throws Exception {
        View tabs = root.findViewById(R.id.cmgamesdk_tabs_pager_view);
        assertNotNull(find(tabs, "全部游戏"));
        click(find(tabs, "台球高手"));
        awaitStarted("g12");
    }

    @Test
    public void reloadedSceneRebindsItsRecycledCards() throws Exception {
        // Each edit takes away one piece of data: the banner's game link gets an unknown scheme,
        // the three-one title and g09's title are blanked, text items become type none, the ids
        // after g05 are cut down to g05 alone, the first icon_url is dropped and the button text
        // just before g10 is removed.
        reload(mainLayout().replace("cmgame://game?game_id=g01", "nowhere://g01").replace("精选游戏", "")
                .replace("\"type\": \"text\"", "\"type\": \"none\"").replaceFirst("\"g05\",[^\\]]*", "\"g05\"")
                .replaceFirst("水果忍者", "").replaceFirst(",\\s*\"icon_url\": \"[^\"]*\"", "")
                .replaceFirst("开始玩(\",\\s*\"game_id\": \"g10)", "$1"));
        await(() -> find(root, "欢乐斗地主") == null); // a ranking of two leaves its third place empty
        // A banner whose only link no handler takes is not shown.
        assertFalse(root.findViewById(R.id.banner_view).isShown()); // no banner it can start
        // The half card's tiles sit in their own inner RecyclerView, found as the parent of one
        // known tile.
        RecyclerView half = (RecyclerView) cardOf(find(root, "贪吃蛇大作战")).getParent();
        View untitled = half.findViewHolderForAdapterPosition(0).itemView;
        // The first tile, with its title blanked, must not take a click, and its icon must stay
        // empty.
        assertFalse(untitled.performClick());
        assertNull(((ImageView) untitled.findViewById(R.id.icon_img)).getDrawable());
        // This reload restores everything except the ids from g04 on, so the recycled cards must
        // rebind from full data.
        reload(mainLayout().replaceFirst("\"g04\",[^\\]]*", ""));
        await(() -> find(root, "萌宠连连看") == null); // a ranking without games is hidden
        assertNotNull(find(root, "精选游戏"));
        // Both recycled half tiles must show their button again, including the one whose text was
        // removed before.
        for (int i = 0; i < 2; i++) {
            assertTrue(half.getChildAt(i).findViewById(R.id.target_btn).isShown());
        }
    }

    @Test
    public void refreshOfAThreeOneCardWithoutDataDoesNotFail() throws Exception {
        // A second card_three_one with no desc is put before the ranking card, which makes 11
        // items.
        reload(mainLayout().replaceFirst("\\{\\s*\"view\": \"ranking\"", "{\"view\": \"card_three_one\", \"id\": \"three_one_2\"}, $0"));
        await(() -> list().getChildCount() == 11);
        // The refresh link names that card without data; the test passes if the launch throws
        // nothing.
        UriLauncher.launch(scene.get(), Uri.parse("cfaction://refresh_card?scene=main&view_id=three_one_2"));
    }

    @Test
    public void hiddenVideoReportsNoShowWhenTheWindowRegainsFocus() throws Exception {
        // Reports whose body holds action 16 are counted here as video shows.
        int before = videoShows();
        scene.windowFocusChanged(false);
        root.setVisibility(View.GONE); // the host hides the list
        // The list is hidden while the window lacks focus; regaining focus must add no report
        // within the next 500 ms.
        scene.windowFocusChanged(true);
        Thread.sleep(500);
        assertEquals(before, videoShows());
    }

    @Test
    public void closedSceneLeavesNoRowListening() throws Exception {
        List<Object> rows = new ArrayList<>();
        // Listeners are collected while the scene is open, and the test requires at least one.
        collectHomeListeners(root, rows);
        assertFalse(rows.isEmpty());
        closeScene();
        // HomeManager's private listener list is read by reflection, because after destroy none of
        // the collected listeners may remain in it.
        Field listening = HomeManager.class.getDeclaredField("listeners");
        listening.setAccessible(true);
        List<?> left = (List<?>) listening.get(HomeManager.getInstance());
        for (Object row : rows) {
            assertFalse(row.toString(), left.contains(row));
        }
        // Reopened so that @After has a scene to close.
        openScene();
    }

    /** Each shown list row's and card's own HomeManager listener. */
    private static void collectHomeListeners(View view, List<Object> into) throws Exception {
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Object holder = ((RecyclerView) view).getChildViewHolder(((ViewGroup) view).getChildAt(i));
                // Walking up the superclass chain also finds listener fields declared in a base
                // holder class; only fields typed exactly HomeListener count.
                for (Class<?> c = holder.getClass(); c != null; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (field.getType() == HomeManager.HomeListener.class) {
                            field.setAccessible(true);
                            into.add(field.get(holder));
                        }
                    }
                }
            }
        }
        // Every child is scanned, including RecyclerView items, so lists nested inside cards are
        // searched too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectHomeListeners(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private int videoShows() throws Exception {
        int n = 0;
        for (StandInServer.Request r : server.received("/xyx_sdk/report")) {
            n += r.body().contains("\"action\":16") ? 1 : 0;
        }
        return n;
    }

    /** The main scene's layout as the stand-in server gives it. */
    private static String mainLayout() throws Exception {
        // The path is relative to the working directory of the test run.
        return new String(Files.readAllBytes(Paths.get("stubs/server/standin/data/scene_main.json")), StandardCharsets.UTF_8);
    }

    private RecyclerView list() {
        return (RecyclerView) ((ViewGroup) root).getChildAt(0);
    }

    /** Shows the scene again from this layout answer, as the scene shows a layout it receives. */
    @SuppressWarnings("unchecked")
    private void reload(String layout) {
        // The text is parsed as the layout endpoint's response.
        List<CubeLayoutInfo> cards = new Gson().fromJson(layout, GetLayoutRes.class).getLayout();
        // Card data must be stored under scene main before setItems, because the rebound cards
        // read it when they bind; no point listener is needed here.
        CardDataLoader.loadGamePoints(0, 0, "main", cards, null);
        ((RecyclerAdapter<CubeLayoutInfo>) list().getAdapter()).setItems(cards);
    }

    private void awaitStarted(String gameId) throws Exception {
        await(() -> started.contains(gameId));
    }

    /**
     * A tile ignores taps for a second after a launch; the clock starts anew with each test, so the last test's
     * launch is forgotten.
     */
    public static void forgetLaunches() throws Exception {
        Field last = GameLauncher.class.getDeclaredField("lastLaunch");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE puts the last launch far in the past, while leaving room so that
        // the current time minus it does not overflow.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Waits up to 5 s for the condition, running the main looper and its clock (the views lay out on frames). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds returns at once.
        // Otherwise there are up to 250 rounds of 20 ms of looper clock plus 20 ms of real sleep,
        // which is about 5 s.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // If the condition never held, this fails the test instead of returning quietly.
        assertTrue(condition.call());
    }

    /** The first TextView showing this text, or null. */
    public static TextView find(View view, String text) {
        // Only shown views match, so GONE items and views under hidden parents are skipped.
        // contentEquals compares the CharSequence content, and the search is depth-first in child
        // order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The card (an item of the scene's list) that holds the view. */
    static View cardOf(View view) {
        // The view must lie inside a RecyclerView. For a view in a card's inner list this stops at
        // the inner tile, not at the card.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the view or the nearest parent that takes clicks. */
    public static void click(View view) {
        // Some ancestor must have a click listener, otherwise the climb runs past the views and
        // the cast fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
