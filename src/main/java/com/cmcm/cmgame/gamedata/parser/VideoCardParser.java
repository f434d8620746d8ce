/*
 * Converts a card's JSON description into a VideoCardDescInfo with Gson. The card's start point is
 * used unchanged as its point.
 */
package com.cmcm.cmgame.gamedata.parser;

import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.cube.video.VideoCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class VideoCardParser extends BaseCardParser {
    @Override
    public BaseCardDescInfo parseDesc(String cubeId, CubeLayoutInfo cardInfo) {
        try {
            JsonObject cardDesc = cardInfo.getDesc();
            // A null description returns null. A parse failure is logged and also returns null.
            // Unlike the game parsers, no emptiness check is made on the result.
            if (cardDesc != null) {
                return new Gson().fromJson(cardDesc, VideoCardDescInfo.class);
            }
        } catch (Exception e) {
            LogUtils.error("VideoCardDataConverter", "parseData", e);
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
