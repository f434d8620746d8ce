/*
 * Turns a card's JSON description into a GameCardDescInfo with Gson. The card's start point is
 * used unchanged as its point.
 */
package com.cmcm.cmgame.gamedata.parser;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardParser;
import com.cmcm.cmgame.utils.ListUtils;
import com.google.gson.Gson;

public class GameCardParser extends BaseCardParser {
    @Override
    public BaseCardDescInfo parseDesc(String cubeId, CubeLayoutInfo cardInfo) {
        // Returns null when the game list is empty or anything throws, such as a malformed
        // description. The exception is dropped.
        try {
            Gson gson = new Gson();
            GameCardDescInfo descInfo = gson.fromJson(cardInfo.getDesc(), GameCardDescInfo.class);
            if (!ListUtils.isEmpty(descInfo.getData())) {
                return descInfo;
            }
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    @Override
    public int getPointX() {
        return getStartPointX();
    }

    @Override
    public int getPointY() {
        return getStartPointY();
    }
}
