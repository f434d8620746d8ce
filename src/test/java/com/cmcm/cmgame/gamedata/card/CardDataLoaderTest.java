/*
 * Checks how CardDataLoader.loadGamePoints stores card data in the CardDataManager singleton,
 * keyed by scene and cube id. It checks each card's desc, the grid points given to games, and the
 * final point reported to the listener. Cards with no desc, and game cards with no games, keep
 * nothing. The scene id rules keeps this data apart from scene main used elsewhere.
 */
package com.cmcm.cmgame.gamedata.card;

import android.graphics.Point;

import com.cmcm.cmgame.gamedata.AssetLoader;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.TabStubDescInfo;
import com.cmcm.cmgame.gamedata.response.GetLayoutRes;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the cards rest on: each card's desc parsed and kept under its cube id, the grid points. */
@RunWith(RobolectricTestRunner.class)
public class CardDataLoaderTest {
    /**
     * The manager is a shared singleton, so only the scene id separates this data from other
     * tests.
     */
    private final GameDataManager.CardDataManager cards = GameDataManager.CardDataManager.getInstance();

    @Test
    public void sceneCardsAreParsedAndKeptUnderTheCubeId() {
        List<CubeLayoutInfo> layout = AssetLoader.loadJson("cmgamesdk_layout_main.json", GetLayoutRes.class).getLayout();
        final int[] end = new int[2];
        // Points start at (0, 0), and the listener keeps the last x and y it hears.
        CardDataLoader.loadGamePoints(0, 0, "rules", layout, new CardDataLoader.CardDataListener() {
            @Override
            public void onPointXChanged(int x) {
                end[0] = x;
            }

            @Override
            public void onPointYChanged(int y) {
                end[1] = y;
            }
        });
        GameCardDescInfo three = (GameCardDescInfo) cards.getCardData("rules", "three_one_1");
        // g01 is at (1, 1) and g03 at (3, 1): the three games of the first row are numbered from
        // 1.
        assertEquals(new Point(1, 1), three.getGamePoint("g01"));
        assertEquals(new Point(3, 1), three.getGamePoint("g03"));
        assertEquals("16:9", ((BannerDescInfo) cards.getCardData("rules", "banner_1")).getScale());
        assertEquals("全部游戏", ((TabStubDescInfo) cards.getCardData("rules", "sub_tab_1")).getTitle());
        assertEquals(4, ((GameCardDescInfo) cards.getCardData("rules", "game_list_1")).getData().size());
        // The flow ad card keeps no desc data.
        assertNull(cards.getCardData("rules", "flow_ad_1"));
        // The same cube id under another scene finds nothing, since data is keyed by scene first.
        assertNull(cards.getCardData("main-other", "three_one_1"));
        // After the whole layout, the last point reported is (0, 1).
        assertEquals(new Point(0, 1), new Point(end[0], end[1]));
    }

    @Test
    public void gameCardWithoutGamesKeepsNoData() {
        // Gson's lenient parsing accepts the unquoted names and values.
        CubeLayoutInfo empty = new Gson().fromJson("{view:card_three_one,id:empty_1,desc:{title:t,data:[]}}", CubeLayoutInfo.class);
        CardDataLoader.loadGamePoints(0, 0, "rules", Collections.singletonList(empty), null);
        assertNull(cards.getCardData("rules", "empty_1"));
    }
}
