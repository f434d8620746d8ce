/*
 * Parses a game card's JSON description and gives each listed game a grid point, three per row,
 * offset from the card's start point. pointX and pointY keep the last game's point, and the
 * accessors return it.
 */
package com.cmcm.cmgame.gamedata.parser;

import android.graphics.Point;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.card.BaseCardParser;
import com.cmcm.cmgame.utils.ListUtils;
import com.google.gson.Gson;

public class GameCardPointParser extends BaseCardParser {

    /**
     * These fields are not reset between calls, so an empty list or a failed parse leaves the
     * previous card's last point.
     */
    private int pointX = 0;
    private int pointY = 0;

    @Override
    public BaseCardDescInfo parseDesc(String cubeId, CubeLayoutInfo cardInfo) {
        try {
            Gson gson = new Gson();
            GameCardDescInfo descInfo = gson.fromJson(cardInfo.getDesc(), GameCardDescInfo.class);
            if (!ListUtils.isEmpty(descInfo.getData())) {
                // lay the games out three per row, starting from the card's start point
                int row = 0;
                int column = 0;
                for (String gameId : descInfo.getData()) {
                    if (row == 0) {
                        row++;
                    }
                    column++;
                    // The fourth game moves to the next row and back to column 1.
                    if (column > 3) {
                        row++;
                        column = 1;
                    }
                    pointX = getStartPointX() + column;
                    pointY = getStartPointY() + row;
                    descInfo.putGamePoint(gameId, new Point(pointX, pointY));
                }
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
