/*
 * Builds the recent-games list from preferences. A key made of START_KEY plus a game id, whose
 * value is a Long, counts as that game's start time; values of any other type under the prefix are
 * ignored. The keys are sorted newest first, cut down to their ids, and passed to
 * GameDataManager.loadGames with the caller's callback.
 */
package com.cmcm.cmgame;

import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Loads the recently played games: those whose game screen recorded a start time, latest first. */
public class GameListLoader {
    private static final String START_KEY = "startup_time_game_";

    public static void loadGames(GameDataManager.GameDataCallback callback) {
        final Map<String, ?> all = PreferencesUtils.getAll();
        List<String> keys = new ArrayList<>();
        for (String key : all.keySet()) {
            if (key.startsWith(START_KEY) && all.get(key) instanceof Long) {
                keys.add(key);
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Comparing b against a gives descending order: start times 300 and 100 put the
                // key holding 300 first.
                return Long.compare((Long) all.get(b), (Long) all.get(a));
            }
        });
        List<String> ids = new ArrayList<>();
        for (String key : keys) {
            ids.add(key.substring(START_KEY.length()));
        }
        GameDataManager.loadGames(ids, callback);
    }
}
