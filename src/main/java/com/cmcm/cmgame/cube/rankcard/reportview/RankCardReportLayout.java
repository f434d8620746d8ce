/*
 * reportVisible() runs from both setGameInfo() and onAttachedToWindow(), so the report fires at
 * whichever of binding and attaching comes second. Tab and template ids are read at report time,
 * so setting them before the game is bound gets them into the report.
 */
package com.cmcm.cmgame.cube.rankcard.reportview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportBuilder;

/** A ranked game's place; it reports the game's exposure once when it first comes on screen. */
public class RankCardReportLayout extends RelativeLayout {
    private GameInfo gameInfo;
    private String tabId;
    private String templateId;

    public RankCardReportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        reportVisible();
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportVisible();
    }

    private void reportVisible() {
        // isAttachedToWindow() is the only on-screen test here, and the GameInfo's flag limits the
        // report to one per game object.
        if (gameInfo != null && gameInfo.isNeedReportVisible() && isAttachedToWindow()) {
            gameInfo.setNeedReportVisible(false);
            new ReportBuilder().setType(6).setName(gameInfo.getName()).setTabId(tabId)
                    .setTemplateId(templateId).report();
        }
    }
}
