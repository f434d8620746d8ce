/*
 * Generic parser for cards whose desc maps straight onto a bean class; it parses with Gson and
 * never moves the grid point.
 */
package com.cmcm.cmgame.gamedata.parser;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardParser;
import com.google.gson.Gson;

/** Reads a desc into the given bean as it is; it places nothing on the grid. */
public class DescCardParser extends BaseCardParser {
    private final Class<? extends BaseCardDescInfo> type;

    public DescCardParser(Class<? extends BaseCardDescInfo> type) {
        this.type = type;
    }

    @Override
    public BaseCardDescInfo parseDesc(String cubeId, CubeLayoutInfo cardInfo) {
        try {
            // Any parse error returns null, which makes the loader skip the card.
            return new Gson().fromJson(cardInfo.getDesc(), type);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getPointX() {
        // Returns the start point, so the next card begins where this one did.
        return getStartPointX();
    }

    @Override
    public int getPointY() {
        return getStartPointY();
    }
}
