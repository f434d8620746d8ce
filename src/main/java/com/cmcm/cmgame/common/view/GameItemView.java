/*
 * Holds a game and where its tile sits in a list, then reports that game's exposure from
 * refresh(). The setters only store values and report nothing. Theme, tab and indexes are read
 * only when refresh() runs, so they should be set before it. The report-once flag lives on the
 * GameInfo, so a tile bound again to the same GameInfo object does not report it again unless that
 * flag is reset.
 */
package com.cmcm.cmgame.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportBuilder;
import com.cmcm.cmgame.utils.ViewUtils;

/** A game tile; refresh() reports the game's exposure once, when the tile is on screen. */
public class GameItemView extends FrameLayout {
    private GameInfo gameInfo;
    private String themeName;
    private String styleVer;
    private String tabId;
    /**
     * The X and Y indexes are passed unchanged to reportGameItem.
     */
    private int recycleViewIndexX;
    private int recycleViewIndexY;

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setStyleVer(String styleVer) {
        this.styleVer = styleVer;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setRecycleViewIndexX(int x) {
        this.recycleViewIndexX = x;
    }

    public void setRecycleViewIndexY(int y) {
        this.recycleViewIndexY = y;
    }

    public void refresh() {
        // If no game is set, the game was already reported, or ViewUtils finds the tile not
        // visible, refresh() does nothing, so it can be called on every scroll.
        if (gameInfo != null && gameInfo.isNeedReportVisible() && ViewUtils.isViewVisible(this)) {
            // The flag is cleared before reporting, so later refresh() calls skip this game.
            gameInfo.setNeedReportVisible(false);
            new ReportBuilder().reportGameItem(1, gameInfo.getName(), recycleViewIndexX, recycleViewIndexY,
                    ReportBuilder.joinTypeTags(gameInfo.getTypeTagList()), themeName, 0, 1, tabId);
        }
    }
}
