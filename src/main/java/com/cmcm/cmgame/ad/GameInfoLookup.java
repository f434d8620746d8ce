/*
 * Process-wide static lookups. Game infos come from GameDataManager, the ad config is kept in a
 * volatile field, and related-game lists sit in a concurrent map keyed by game id or scene name.
 */
package com.cmcm.cmgame.ad;

import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** What the SDK looked up about games: their infos, the ad config, and the related games by game or scene. */
public class GameInfoLookup {
    /**
     * ConcurrentHashMap rejects null keys and values, so a null key or list throws
     * NullPointerException, on lookup as well as on save.
     */
    private static final ConcurrentHashMap<String, List<CmRelatedGameBean>> relatedGames = new ConcurrentHashMap<>();
    private static volatile CmGameAdConfig adConfig;

    public static GameInfo findById(String gameId) {
        return GameDataManager.getGameInfo(gameId);
    }

    public static CmGameAdConfig getAdConfig() {
        return adConfig;
    }

    public static void saveAdConfig(CmGameAdConfig config) {
        adConfig = config;
    }

    public static List<CmRelatedGameBean> getRelatedGames(String key) {
        return relatedGames.get(key);
    }

    public static void saveRelatedGames(String key, List<CmRelatedGameBean> games) {
        relatedGames.put(key, games);
    }
}
