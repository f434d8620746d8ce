/*
 * Parses a tabs card's JSON description and passes its data, the cube id and a start point with x
 * forced to 0 to CardDataLoader.loadGamePoints. The listener stores the reported x and y in pointX
 * and pointY, and the accessors return them.
 */
package com.cmcm.cmgame.gamedata.parser;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.TabsDescInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardParser;
import com.cmcm.cmgame.gamedata.card.CardDataLoader;
import com.cmcm.cmgame.utils.ListUtils;
import com.google.gson.Gson;

public class TabsCardParser extends BaseCardParser {
    /**
     * Both fields stay 0 until the loader's listener reports a value, and they carry over between
     * parses.
     */
    private int pointX = 0;
    private int pointY = 0;

    @Override
    public BaseCardDescInfo parseDesc(String cubeId, CubeLayoutInfo cardInfo) {
        // The start x is set to 0 on every parse, while the start y is passed on as it is.
        setStartPointX(0);
        try {
            Gson gson = new Gson();
            TabsDescInfo descInfo = gson.fromJson(cardInfo.getDesc(), TabsDescInfo.class);
            // Returns null without loading points when the list is empty or parsing throws.
            if (!ListUtils.isEmpty(descInfo.getData())) {
                CardDataLoader.loadGamePoints(getStartPointX(), getStartPointY(), cubeId, descInfo.getData(),
                        new CardDataLoader.CardDataListener() {
                            @Override
                            public void onPointXChanged(int x) {
                                TabsCardParser.this.pointX = x;
                            }

                            @Override
                            public void onPointYChanged(int y) {
                                TabsCardParser.this.pointY = y;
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
