package com.cmcm.cmgame.gamedata.card;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * Reads one card's desc. Cards are laid on a grid one after another: a parser starts where the
 * card before it ended and tells where its own card ends.
 */
public abstract class BaseCardParser {
    /**
     * Where this card starts. The loader sets it before parseDesc, so the parser can place its
     * card from here.
     */
    private int startPointX;
    private int startPointY;

    /** The first argument is the cube id the card data is kept under. */
    public abstract BaseCardDescInfo parseDesc(String cubeId, CubeLayoutInfo cardInfo);

    /**
     * Where this card ends. It is only meaningful after parseDesc, and the next card starts here.
     */
    public abstract int getPointX();

    public abstract int getPointY();

    public int getStartPointX() {
        return startPointX;
    }

    public void setStartPointX(int startPointX) {
        this.startPointX = startPointX;
    }

    public int getStartPointY() {
        return startPointY;
    }

    public void setStartPointY(int startPointY) {
        this.startPointY = startPointY;
    }
}
