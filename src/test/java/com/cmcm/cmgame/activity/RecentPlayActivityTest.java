/*
 * Checks that the recent play screen lists the played games newest first, then a "猜你想玩" ("guess
 * what you want to play") header and the related games of the latest one, all in full-width rows.
 */
package com.cmcm.cmgame.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentPlayActivityTest {

    @Test
    public void listsTheGamesPlayedNewestFirstThenGamesLikeTheLast() throws Exception {
        Sdk.init();
        // The SDK knows its games (the main scene loads them) and the game screens record each start.
        GameDataManager.loadGames(Arrays.asList("g01", "g02", "g03", "g04", "g06", "g07", "g08", "g09"),
                new GameDataManager.GameDataCallback() {
                    @Override
                    public void onGamesLoaded(List<GameInfo> games) {
                    }
                });
        // The start times recorded under these keys order the list: g05 at 2000 is newer than g03
        // at 1000, so it comes first.
        PreferencesUtils.putLong("startup_time_game_g03", 1000);
        PreferencesUtils.putLong("startup_time_game_g05", 2000);
        // The related games of g05, the newest game, fill the part below the header.
        GameDataRequest.loadRelatedGames("game_exit_page", "g05");
        // Games load asynchronously; waiting for g09 as well lets its entry be found when the
        // screen builds its rows.
        Sdk.await(() -> GameInfoLookup.getRelatedGames("g05") != null && GameDataManager.getGameInfo("g09") != null);

        RecentPlayActivity activity = Robolectric.buildActivity(RecentPlayActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recentPlayRecyclerView);
        Sdk.await(() -> list.getAdapter().getItemCount() > 0);
        List<String> texts = com.cmcm.cmgame.search.CmSearchActivityTest.texts(list);
        // Texts 0 and 4 are the two played games, 8 is the header and 9 the first related game.
        assertEquals(Arrays.asList("全民砍树", "跳一跳", "猜你想玩", "开心消消乐"),
                Arrays.asList(texts.get(0), texts.get(4), texts.get(8), texts.get(9)));
        assertEquals(0, list.getAdapter().getItemViewType(1));
        // Row 1 is the second played game with type 0; row 2, right after the played games, has
        // type 100.
        assertEquals(100, list.getAdapter().getItemViewType(2));
        // Two played games, one header and eight related games.
        assertEquals(2 + 1 + 8, list.getAdapter().getItemCount());
        // Every row starts at the same left edge as the first.
        for (int i = 1; i < list.getChildCount(); i++) {
            assertEquals("full-width rows", list.getChildAt(0).getLeft(), list.getChildAt(i).getLeft());
        }
    }
}
