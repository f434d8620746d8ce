package com.cmcm.cmgame.utils;

import android.os.SystemClock;

import com.cmcm.cmgame.ad.gate.AdActivityUtils;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;

/** Starts a game the player chose; a second tap within a second is not a new start. */
public class GameLauncher {
    private static final long LAUNCH_MILLIS = 1000L;
    private static long lastLaunch = -LAUNCH_MILLIS;

    public static boolean isLaunching() {
        return SystemClock.elapsedRealtime() - lastLaunch < LAUNCH_MILLIS;
    }

    public static void launch(GameInfo gameInfo, ReportManager.ReportEvent reportEvent) {
        lastLaunch = SystemClock.elapsedRealtime();
        AdActivityUtils.launchGameWithPermission(AppContextHolder.getAppContext(), gameInfo, reportEvent);
    }
}
