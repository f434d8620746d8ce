/*
 * Keeps every game the SDK has seen in one map keyed by game id, and answers requests for a list
 * of ids from that map. loadGames first checks the map and posts only the ids it lacks to the
 * layout games endpoint. The answer is merged back through updateGameInfo, and then answer builds
 * the reply from the map again. Every path through loadGames ends in answer, including a request
 * body that cannot be built and a failed request, so the callback is called once, through the UI
 * thread. CardDataManager is a separate singleton that holds each parsed card under its cube id
 * and card id.
 */
package com.cmcm.cmgame.gamedata;

import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.cmcm.cmgame.gamedata.response.GetGameInfoRes;
import com.cmcm.cmgame.report.payload.CommonParamBuilder;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.ThreadUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's game data: the games it knows, kept by id (the missing ones are asked for with the layout
 * games request), and the parsed data of the layout's cards.
 */
public class GameDataManager {
    private static final String TAG = "gamesdk_GameData";
    /**
     * Shared by all callers and written from the HTTP callback, hence a concurrent map; when an id
     * is seen again, the new entry replaces the older one.
     */
    private static final ConcurrentHashMap<String, GameInfo> games = new ConcurrentHashMap<>();

    /** Answered on the main thread with the games found, in the order asked for. */
    public interface GameDataCallback {
        void onGamesLoaded(List<GameInfo> games);
    }

    public static void updateGameInfo(List<GameInfoWrapper> list) {
        if (list == null) {
            return;
        }
        // Wrappers with no info or no game id are skipped, because the map cannot take a null key.
        for (GameInfoWrapper wrapper : list) {
            GameInfo info = wrapper.getInfo();
            if (info != null && info.getGameId() != null) {
                games.put(info.getGameId(), info);
            }
        }
    }

    public static GameInfo getGameInfo(String gameId) {
        return gameId == null ? null : games.get(gameId);
    }

    /**
     * gameIds must not be null. Duplicate ids stay duplicated in both the request and the answer.
     */
    public static void loadGames(final List<String> gameIds, final GameDataCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String id : gameIds) {
            if (getGameInfo(id) == null) {
                missing.add(id);
            }
        }
        // When every id is already cached, no request is made and the callback is answered from
        // the map.
        if (missing.isEmpty()) {
            answer(gameIds, callback);
            return;
        }
        String body;
        try {
            body = new JSONObject().put("common", new CommonParamBuilder().buildParams())
                    .put("game_ids", new JSONArray(missing)).toString();
        } catch (Exception e) {
            // If the common params or the JSON cannot be built, nothing is sent and the callback
            // still gets whatever is cached.
            answer(gameIds, callback);
            return;
        }
        HttpClient.post(AppContextHolder.getBaseUrl() + "/operate/layout/games", HttpClient.buildHeaders(body),
                HttpClient.buildBody(body), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            GetGameInfoRes res = new Gson().fromJson(response, GetGameInfoRes.class);
                            if (res != null && res.isSuccessful()) {
                                updateGameInfo(res.getData());
                            }
                        } catch (Exception e) {
                            LogUtils.error(TAG, "loadGames", e);
                        }
                        // Runs after the merge whatever the response held, so ids the server did
                        // not return are simply left out of the answer.
                        answer(gameIds, callback);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.error(TAG, "loadGames", throwable);
                        answer(gameIds, callback);
                    }
                });
    }

    /**
     * Walks gameIds in order and keeps only the ones now in the map, so the list can be shorter
     * than gameIds or empty. Example: for ids a, b, c with only a and c known, the answer is [a,
     * c].
     */
    private static void answer(List<String> gameIds, final GameDataCallback callback) {
        final List<GameInfo> found = new ArrayList<>();
        for (String id : gameIds) {
            GameInfo info = getGameInfo(id);
            if (info != null) {
                found.add(info);
            }
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onGamesLoaded(found);
            }
        });
    }

    /** The parsed data of each card, kept by cube id and card id. */
    public static class CardDataManager {
        private static final CardDataManager instance = new CardDataManager();
        private final ConcurrentHashMap<String, BaseCardDescInfo> cards = new ConcurrentHashMap<>();

        public static CardDataManager getInstance() {
            return instance;
        }

        public BaseCardDescInfo getCardData(String cubeId, String cardId) {
            // The key joins the two ids with a slash, so cube main and card c1 give main/c1; put
            // and get must build it the same way.
            return cards.get(cubeId + "/" + cardId);
        }

        /**
         * info must not be null, because the concurrent map rejects null values.
         */
        public void putCardData(String cubeId, String cardId, BaseCardDescInfo info) {
            cards.put(cubeId + "/" + cardId, info);
        }
    }
}
