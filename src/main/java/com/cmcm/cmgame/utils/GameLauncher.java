package com.cmcm.cmgame.utils;

import android.text.TextUtils;

import com.cmcm.cmgame.activity.H5PayGameActivity;
import com.cmcm.cmgame.ad.gate.AdActivityUtils;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;

/** Starts a game the player chose; a second tap within half a second is not a new start. */
public class GameLauncher {
    private static final long LAUNCH_MILLIS = 500L;
    /**
     * This starts one window in the past, so isLaunching is false before the first launch.
     */
    private static long lastLaunch = -LAUNCH_MILLIS;

    public static boolean isLaunching() {
        return System.currentTimeMillis() - lastLaunch < LAUNCH_MILLIS;
    }

    /**
     * A game that names its own reward video plays on the screen that carries the in-game ads; any
     * other game on the pay game screen.
     */
    public static void launch(GameInfo gameInfo, ReportManager.ReportEvent reportEvent) {
        // The time is stamped before the screen opens, so isLaunching is true during the start.
        // launch itself doesn't check it; callers ask isLaunching first.
        lastLaunch = System.currentTimeMillis();
        if (gameInfo.getH5Extend() != null && !TextUtils.isEmpty(gameInfo.getH5Extend().getRewardVideoID())) {
            AdActivityUtils.launchGameWithPermission(AppContextHolder.getAppContext(), gameInfo, reportEvent);
        } else {
            H5PayGameActivity.show(AppContextHolder.getAppContext(), gameInfo, reportEvent);
        }
    }
}
