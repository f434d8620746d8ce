/*
 * Parses a tab stub card's JSON description and passes its data, the cube id and the card's start
 * point to CardDataLoader.loadGamePoints. The loader reports positions through a listener that
 * stores them in pointX and pointY, and the accessors return these fields.
 */
package com.cmcm.cmgame.gamedata.parser;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.TabStubDescInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardParser;
import com.cmcm.cmgame.gamedata.card.CardDataLoader;
import com.cmcm.cmgame.utils.ListUtils;
import com.google.gson.Gson;

public class TabStubCardParser extends BaseCardParser {
    /**
     * Both fields start at 0 and change only when the loader's listener calls back. The accessors
     * return 0 until then, and old values carry over between parses.
     */
    private int pointX = 0;
    private int pointY = 0;

    @Override
    public BaseCardDescInfo parseDesc(String cubeId, CubeLayoutInfo cardInfo) {
        try {
            Gson gson = new Gson();
            TabStubDescInfo descInfo = gson.fromJson(cardInfo.getDesc(), TabStubDescInfo.class);
            // An empty data list, or any exception, returns null without calling the loader.
            if (!ListUtils.isEmpty(descInfo.getData())) {
                CardDataLoader.loadGamePoints(getStartPointX(), getStartPointY(), cubeId,  descInfo.getData(),
                        new CardDataLoader.CardDataListener() {
                            @Override
                            public void onPointXChanged(int x) {
                                TabStubCardParser.this.pointX = x;
                            }

                            @Override
                            public void onPointYChanged(int y) {
                                TabStubCardParser.this.pointY = y;
                            }
                        });
                return descInfo;
            }
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    @Override
    public int getPointX() {
        return pointX;
    }

    @Override
    public int getPointY() {
        return pointY;
    }
}
