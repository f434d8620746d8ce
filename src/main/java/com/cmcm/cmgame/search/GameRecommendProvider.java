package com.cmcm.cmgame.search;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.config.ConfigValueCache;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The games the search and recent pages offer, from the SDK's game data: hot and new games as the cloud config
 * lists them (func 3, section search_page), and the games recommended for a page or beside a game.
 */
public class GameRecommendProvider {
    /**
     * Volatile, so a write in openSearch is seen by search boxes built on other threads.
     */
    private static volatile String keyword;

    /** Readies the search page the search card leads to: its keyword, and the infos of the games it offers. */
    public static void openSearch(String searchKeyword) {
        // Kept even when null; the box then shows its default hint.
        keyword = searchKeyword;
        // Hot ids come before new ones; an id in both lists is asked for twice.
        List<String> ids = new ArrayList<>(configIds("hot_games"));
        ids.addAll(configIds("new_games"));
        // The loaded list is not used here.
        GameDataManager.loadGames(ids, new GameDataManager.GameDataCallback() {
            @Override
            public void onGamesLoaded(List<GameInfo> games) {
            }
        });
    }

    public static String getKeyword() {
        return keyword;
    }

    public Collection<GameInfo> getHotGames(Context context) {
        // Hot games show as cards (101), new games as grid cells (102).
        return section(context.getString(R.string.cmgame_sdk_search_hot), configIds("hot_games"), 101);
    }

    public Collection<GameInfo> getNewGames(Context context) {
        return section(context.getString(R.string.cmgame_sdk_search_new), configIds("new_games"), 102);
    }

    public ArrayList<GameInfo> getPageGames(String page) {
        return related(page);
    }

    public ArrayList<GameInfo> getRecommendGames(String gameId) {
        return related(gameId);
    }

    /**
     * The config value is comma-separated: "a,b" gives ["a", "b"]. Parts are not trimmed, so "a,
     * b" gives " b". Missing or empty gives no ids.
     */
    private static List<String> configIds(String key) {
        String ids = ConfigValueCache.getString(3, "search_page", key, "");
        // Arrays.asList is fixed-size, so openSearch copies it into an ArrayList before adding to
        // it.
        return TextUtils.isEmpty(ids) ? Collections.<String>emptyList() : Arrays.asList(ids.split(","));
    }

    /** A title row and the known games of the ids, shown as the type given; nothing when none is known. */
    private static List<GameInfo> section(String title, List<String> ids, int showType) {
        // Games are listed in id order; ids without known info are skipped.
        List<GameInfo> games = games(ids, showType);
        if (!games.isEmpty()) {
            GameInfo header = new GameInfo();
            header.setShowType(100);
            header.setName(title);
            // The title row goes first, so it shows above its games.
            games.add(0, header);
        }
        return games;
    }

    private static ArrayList<GameInfo> related(String key) {
        List<String> ids = new ArrayList<>();
        // A null answer gives an empty list.
        List<CmRelatedGameBean> beans = GameInfoLookup.getRelatedGames(key);
        if (beans != null) {
            for (CmRelatedGameBean bean : beans) {
                ids.add(bean.getGameId());
            }
        }
        // Related games always show as grid cells.
        return games(ids, 102);
    }

    private static ArrayList<GameInfo> games(List<String> ids, int showType) {
        ArrayList<GameInfo> games = new ArrayList<>();
        for (String id : ids) {
            GameInfo info = GameDataManager.getGameInfo(id);
            if (info != null) {
                // The show type is set on the clone rather than on the info getGameInfo returned.
                GameInfo copy = info.clone();
                copy.setShowType(showType);
                games.add(copy);
            }
        }
        return games;
    }
}
