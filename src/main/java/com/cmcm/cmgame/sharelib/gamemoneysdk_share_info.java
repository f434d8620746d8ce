package com.cmcm.cmgame.sharelib;

import com.cmcm.cmgame.report.ReportSender;

/** The share report row: code 1 the share sheet opened, 2 a share was sent, 3 the sheet was cancelled. */
public class gamemoneysdk_share_info {
    /**
     * The code is sent as given, as a string; bean must not be null.
     */
    public void reportShareAction(CmShareBean bean, String code) {
        ReportSender.send("gamemoneysdk_share_info", "game_id", bean.getGameId(), "action", bean.getAction(), "code", code);
    }
}
