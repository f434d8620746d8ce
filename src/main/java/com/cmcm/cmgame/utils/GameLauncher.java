package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;

/** Starts a game the player chose. */
public class GameLauncher {
    public static void launch(GameInfo gameInfo, ReportManager.ReportEvent reportEvent) {
        IAppCallback listener = AppContextHolder.getGameClickListener();
        if (listener != null) {
            listener.gameClickCallback(gameInfo.getName(), gameInfo.getGameId());
        }
        // The game screen itself is started here by the game-start work.
    }
}
