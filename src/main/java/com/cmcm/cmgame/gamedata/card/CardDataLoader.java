/*
 * Turns a layout's list of cards into parsed card data, using a fresh parser for each card chosen
 * by its view type. Each parser starts at the grid point where the previous parsed card ended. Its
 * result is stored in CardDataManager under the cube id and card id. The listener receives the
 * final point so the caller can continue the grid from there.
 */
package com.cmcm.cmgame.gamedata.card;

import com.cmcm.cmgame.cube.halfcard.VideoGroupInfo;
import com.cmcm.cmgame.cube.search.SearchCardInfo;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;
import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.RankCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.RewardCardDescInfo;
import com.cmcm.cmgame.gamedata.parser.DescCardParser;
import com.cmcm.cmgame.gamedata.parser.GameCardParser;
import com.cmcm.cmgame.gamedata.parser.GameCardPointParser;
import com.cmcm.cmgame.gamedata.parser.TabStubCardParser;
import com.cmcm.cmgame.gamedata.parser.TabsCardParser;
import com.cmcm.cmgame.gamedata.parser.VideoCardParser;

import java.util.List;

/** Parses the cards of a layout with the parser of each view type and keeps their data in CardDataManager. */
public class CardDataLoader {

    public interface CardDataListener {
        void onPointXChanged(int x);

        void onPointYChanged(int y);
    }

    /**
     * Returns a new parser on each call, so the start point set on one card never leaks into
     * another. A null or unknown view gives null, and that card is skipped.
     */
    static BaseCardParser parserFor(String view) {
        if (view == null) {
            return null;
        }
        switch (view) {
            case "card_three_one":
                return new GameCardPointParser();
            case "card_game_list":
                return new GameCardParser();
            case "tabs":
                return new TabsCardParser();
            case "sub_tab":
                return new TabStubCardParser();
            case "card_video":
                return new VideoCardParser();
            case "banner":
                return new DescCardParser(BannerDescInfo.class);
            case "ranking":
                return new DescCardParser(RankCardDescInfo.class);
            case "card_reward":
                return new DescCardParser(RewardCardDescInfo.class);
            case "card_search":
                return new DescCardParser(SearchCardInfo.class);
            case "card_half":
                return new DescCardParser(VideoGroupInfo.class);
            default:
                return null;
        }
    }

    /** Starts at (x, y); the listener, if any, gets the point where the last card ended. */
    public static void loadGamePoints(int x, int y, String cubeId, List<CubeLayoutInfo> layouts,
                                      CardDataListener listener) {
        // layouts must not be null. An empty list stores nothing and reports the start point
        // unchanged.
        for (CubeLayoutInfo layout : layouts) {
            BaseCardParser parser = parserFor(layout.getView());
            if (parser == null) {
                continue;
            }
            // The start point is set before parseDesc so that a grid parser can place its games
            // from it.
            parser.setStartPointX(x);
            parser.setStartPointY(y);
            BaseCardDescInfo desc = parser.parseDesc(cubeId, layout);
            // A card whose desc fails to parse neither stores data nor moves the point. Example:
            // starting at (2,5), a banner parsed by DescCardParser stores its data and leaves the
            // point at (2,5).
            if (desc != null) {
                GameDataManager.CardDataManager.getInstance().putCardData(cubeId, layout.getId(), desc);
                x = parser.getPointX();
                y = parser.getPointY();
            }
        }
        // x is reported before y; when there is no listener, the final point is dropped.
        if (listener != null) {
            listener.onPointXChanged(x);
            listener.onPointYChanged(y);
        }
    }
}
