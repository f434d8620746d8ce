/*
 * Drives CmSearchActivity through one search session and then checks RecyclerAdapter's binder
 * hooks on their own. The first test starts the SDK and waits for the search_page config and game
 * data. It then builds the activity and reads the default list's texts. Next it types a matching
 * query, checks the search request and clicks the single result to launch a game. Last it types a
 * query with no match and checks the empty row, heading and guess tiles. The texts helper lays a
 * view out at a fixed size and gathers every TextView's text, so assertions can match rendered
 * strings.
 */
package com.cmcm.cmgame.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.common.recycler.adapter.RecyclerAdapter;
import com.cmcm.cmgame.common.recycler.binder.ItemBinder;
import com.cmcm.cmgame.config.ConfigManager;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CmSearchActivityTest {

    @Test
    public void findsGamesByNameAndOffersTheGuessSectionWhenNothingMatches() throws Exception {
        StandInServer server = Sdk.init();
        // Sdk.await polls a condition until it holds, so the activity is only built once the
        // search_page config has loaded.
        Sdk.await(() -> ConfigManager.getInstance().getFirstValue(3, "search_page") != null);
        GameRecommendProvider.openSearch("消消乐"); // as the search card does when it shows
        // Game info for g08 must be known before the activity is built, so that the default list
        // can show game names.
        Sdk.await(() -> GameDataManager.getGameInfo("g08") != null);

        CmSearchActivity activity = Robolectric.buildActivity(CmSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CmSearchActivity.class).putExtra("source", 1)).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        // texts measures and lays out the list, which makes the RecyclerView create child views
        // for the visible rows before their text is read.
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("热门游戏") && texts.contains("最新游戏") && texts.contains("开心消消乐"));
        // Awaited here so that the related games for search_page are ready before the no-match
        // query further down.
        Sdk.await(() -> GameInfoLookup.getRelatedGames("search_page") != null);

        activity.setQuery("飞刀");
        // Advances the main looper clock by 300 ms, so work that setQuery posts with a delay of up
        // to that long gets to run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Sdk.await(() -> list.getAdapter().getItemCount() == 1);
        // The last recorded search is checked because earlier searches may also have reached the
        // server.
        List<StandInServer.Request> searches = server.received("/xyxgamesearch/games/search");
        assertEquals("飞刀", searches.get(searches.size() - 1).param("search_phrase"));
        // View type 0 is the result-row type here; the click below relies on position 0 being that
        // row.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertTrue(texts(list).contains("开始玩"));
        // Granting the permissions and clearing earlier started activities means the next started
        // activity is the one launched by this click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Sdk.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launched intent carries the game as JSON in ext_game_info, and the match on its
        // game_id shows the clicked result was g02.
        assertTrue(game.getStringExtra("ext_game_info").contains("\"game_id\":\"g02\""));

        activity.setQuery("没有这个游戏");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // More than two items are waited for because the empty row and the heading make two; a
        // third means at least one guess tile has arrived.
        Sdk.await(() -> list.getAdapter().getItemCount() > 2);
        // Expected layout after a miss: type -1 empty row at 0, type 100 heading at 1, type 102
        // guess tiles from 2 on.
        assertEquals(-1, list.getAdapter().getItemViewType(0));
        assertEquals(100, list.getAdapter().getItemViewType(1));
        assertTrue(texts(list).contains("猜你想玩"));
        assertEquals(102, list.getAdapter().getItemViewType(2));
        // Positions 2 to 5 all share the top edge of position 2, so the first four guess tiles sit
        // side by side in one grid row.
        for (int i = 3; i < 6; i++) {
            assertEquals("one row of four", list.findViewHolderForAdapterPosition(2).itemView.getTop(),
                    list.findViewHolderForAdapterPosition(i).itemView.getTop());
        }
        assertEquals("猜你想玩", activity.getString(R.string.cmgame_sdk_search_guess));
    }

    @Test
    public void aBinderGetsTheBindPositionAndReleasesEveryRecycledHolder() {
        // Records each binder call in order, so one list comparison checks both the bind and the
        // recycle.
        final List<String> heard = new ArrayList<>();
        RecyclerAdapter<String> adapter = new RecyclerAdapter<>(Arrays.asList("a", "b"));
        adapter.registerBinder(0, new ItemBinder<String, RecyclerView.ViewHolder>() {
            public int getLayoutId() { return R.layout.cmgame_sdk_search_empty; }
            public RecyclerView.ViewHolder createViewHolder(View itemView) { return new RecyclerView.ViewHolder(itemView) { }; }
            public boolean matches(String data, int position) { return true; }
            public void bindViewHolder(RecyclerView.ViewHolder holder, String data, int position) { heard.add(data + " " + position); }
            public void onRecycle(RecyclerView.ViewHolder holder) { heard.add("released"); }
        });
        // View type 0 picks the binder registered under 0, which inflates cmgame_sdk_search_empty
        // into the FrameLayout parent.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 1); // a holder not laid out yet has no adapter position
        adapter.onViewRecycled(holder);
        // "b 1" shows that bindViewHolder handed the binder the item at position 1 together with
        // that position, and "released" shows that onViewRecycled reached onRecycle.
        assertEquals(Arrays.asList("b 1", "released"), heard);
    }

    /**
     * Measures exactly 1080x1920 and lays out before collecting, so texts can be read from a view
     * that has never been attached to a window; the texts come back in depth-first order.
     */
    public static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * TextView is tested before ViewGroup, so any TextView subclass adds its text and its children
     * are not walked; a view that is neither adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
