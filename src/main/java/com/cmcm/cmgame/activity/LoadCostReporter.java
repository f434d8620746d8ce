/*
 * Tracks the loading of a game page as a chain of named scenes and sends one ReportEvent per
 * scene. A single shared instance holds the session start time, the scenes already sent, the
 * previous scene and a baseline of received kilobytes. initStartTime clears the sent set, so each
 * scene reports at most once per load. initGameInfo builds the session id from the app id and
 * startTime, so the start time must be set first. The start and init_webview scenes reset the
 * traffic baseline; every later scene reports time since startTime and a receive rate since that
 * baseline.
 */
package com.cmcm.cmgame.activity;

import android.net.TrafficStats;

import androidx.collection.ArraySet;

import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.AppContextHolder;

/**
 * 加载耗时统计
 */
public class LoadCostReporter {
    /**
     * Scene names passed to report; only start and init_webview reset the traffic timer and byte
     * baseline.
     */
    public final static String SCENE_START = "start";
    public final static String SCENE_WEBVIEW = "init_webview";
    public final static String SCENE_LOAD_URL = "load_url";
    public final static String SCENE_MAIN_START = "game_main_start";
    public final static String SCENE_LOADER_JS = "game_loaderjs";
    public final static String SCENE_CMPLAY_JS = "game_cmplayjs";
    public final static String SCENE_GAME_TOKEN_EMPTY = "game_token_empty";
    public final static String SCENE_LOAD_START = "game_load_start";
    public final static String SCENE_LOAD_FINISH = "game_load_finished";
    public final static String SCENE_PAGE_FINISH = "page_finish";
    public final static String SCENE_CLICK_HOME = "exit_home";
    public final static String SCENE_EXIT_CLICK = "exit_click";
    public final static String SCENE_EXIT_GAME = "exit_game";
    public final static String SCENE_REFRESH = "refresh_click";

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile LoadCostReporter instance;

    private ReportEvent reportEvent;
    /**
     * Scenes already sent since the last initStartTime; a repeat scene returns early without
     * reporting.
     */
    private ArraySet<String> reportedScenes;
    /**
     * Baseline in KB taken at start or init_webview, subtracted in calcRxRate.
     */
    private long startRxBytes;
    private long lastReportTime;
    private String lastScene;
    private long startTime = 0;

    private LoadCostReporter() {
        reportEvent = new ReportEvent();
        reportedScenes = new ArraySet<>();
    }

    public static LoadCostReporter getInstance() {
        if (instance == null) {
            synchronized (LoadCostReporter.class) {
                if (instance == null) {
                    instance = new LoadCostReporter();
                }
            }
        }
        return instance;
    }

    public void initStartTime(long curTime) {
        startTime = curTime;
        reportedScenes.clear();
    }

    public void initGameInfo(String gameId, String gameName, String gameUrl, boolean isX5) {
        // For example, app id "a" with startTime 1000 gives session id "a_1000".
        String sessionId = AppContextHolder.getAppId() + "_" + startTime;

        AppContextHolder.saveGameSession(sessionId);
        reportEvent.setSessionId(sessionId);
        reportEvent.setGameUrl(gameUrl);
        reportEvent.setGameName(gameName);
        reportEvent.setGameId(gameId);
        reportEvent.fillCommonInfo();
        setX5(isX5);
    }

    public void setIsFirst(boolean isFirst) {
        // 加载类型(1：首次进入，2：热启动，3：刷新)
        reportEvent.setLoadType(isFirst ? 1 : 2);
    }

    public void setRefresh(boolean isRefresh) {
        if (isRefresh) {
            reportEvent.setLoadType(3);
            // A refresh restarts the clock and clears the sent scenes so the same scenes can be
            // reported again.
            initStartTime(System.currentTimeMillis());
        }
    }

    /**
     * 报告X5 Core信息
     *
     * @param isX5 是否使用X5内核
     */
    public void setX5(boolean isX5) {
        // 内核类型，1：系统内核；2：X5
        reportEvent.setCoreType((short) (isX5 ? 2 : 1));
    }

    public void report(String scene) {
        if (reportedScenes.contains(scene)) {
            return;
        }
        reportedScenes.add(scene);

        // 场景标识
        reportEvent.setScene(scene);

        if (SCENE_START.equals(scene)) {
            // 起点时，前一场景为空，耗时0
            reportEvent.setPreviousScene("");
            // 耗时0
            reportEvent.setElapsedTime(0);
        } else {
            // 其他场景上报时，得到前一场景标识
            reportEvent.setPreviousScene(lastScene);
            // 得到耗时
            reportEvent.setElapsedTime((int) (System.currentTimeMillis() - startTime));
        }

        if (!SCENE_WEBVIEW.equals(scene) && !SCENE_START.equals(scene)) {
            // Milliseconds since the last baseline reset, not since the previous scene; for
            // example, reset at 1000 and now 3000 gives 2000, and 0 is raised to 1 so the rate
            // never divides by zero.
            int costTime = (int) (System.currentTimeMillis() - lastReportTime);
            if (costTime == 0) {
                costTime = 1;
            }
            reportEvent.setTrafficRate(calcRxRate(costTime));
        } else {
            startRxBytes = getTotalRxBytes();
            lastReportTime = System.currentTimeMillis();
            reportEvent.setTrafficRate(0);
        }
        // 保存场景标识，下次上报时用
        lastScene = scene;
        reportEvent.setExtraInfo("")
                .setRemark("")
                .report();
    }


    /**
     * 获得网速
     *
     * @param costTime 上一次上报到这一次的时间
     * @return 网速(KB/s)
     */
    private int calcRxRate(int costTime) {
        // For example, 500 KB received over 2000 ms gives 500 * 1000 / 2000 = 250 KB/s.
        return (int) (getTotalRxBytes() - startRxBytes) * 1000 / costTime;
    }

    /**
     * 网络流量(KB)
     */
    public long getTotalRxBytes() {
        // Returns 0 when per-uid counting is unsupported; otherwise returns the device-wide
        // received bytes divided by 1024.
        return TrafficStats.getUidRxBytes(AppContextHolder.getContext().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    /**
     * Unlike initStartTime, this leaves the set of sent scenes intact.
     */
    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }
}
