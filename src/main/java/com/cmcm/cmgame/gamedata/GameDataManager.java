package com.cmcm.cmgame.gamedata;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;

import java.util.concurrent.ConcurrentHashMap;

/** The SDK's layout data. */
public class GameDataManager {

    /** The parsed data of each card, kept by cube id and card id. */
    public static class CardDataManager {
        private static final CardDataManager instance = new CardDataManager();
        private final ConcurrentHashMap<String, BaseCardDescInfo> cards = new ConcurrentHashMap<>();

        public static CardDataManager getInstance() {
            return instance;
        }

        public BaseCardDescInfo getCardData(String cubeId, String cardId) {
            return cards.get(cubeId + "/" + cardId);
        }

        public void putCardData(String cubeId, String cardId, BaseCardDescInfo info) {
            cards.put(cubeId + "/" + cardId, info);
        }
    }
}
