package com.cmcm.cmgame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.activity.LoadCostReporter;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.AppDirs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameDataRequestTest {

    @Test
    public void relatedGamesAndAdConfigAreFetchedAndKept() throws Exception {
        StandInServer server = Sdk.setUp();
        GameDataRequest.loadRelatedGames("game_exit_page", "g10");
        // loadRelatedGames returns at once; polling until the lookup holds an entry for g10 waits
        // for the server's answer to be stored.
        Sdk.await(() -> GameInfoLookup.getRelatedGames("g10") != null);
        List<CmRelatedGameBean> related = GameInfoLookup.getRelatedGames("g10");
        assertEquals(8, related.size());
        for (CmRelatedGameBean bean : related) {
            // A game's related list must never contain the game itself.
            assertFalse(bean.getGameId().equals("g10"));
        }
        List<StandInServer.Request> asked = server.received("/xyx-personalize/recommend/related_games");
        // Taking the last request on the path picks the one this call made, even if the path was
        // hit before.
        JSONObject body = new JSONObject(asked.get(asked.size() - 1).body());
        assertEquals("game_exit_page", body.getString("scene"));
        assertEquals("test_app", body.getJSONObject("common").getString("app_id"));

        final File saved = new File(AppDirs.getAppDir(AppContextHolder.getContext()), "cmgamenet_ad_config.json");
        // Deleting the cached file first makes its reappearance proof that this load wrote it.
        saved.delete();
        GameDataRequest.loadAdConfig("g05", false);
        Sdk.await(saved::exists);
        assertNotNull(GameInfoLookup.getAdConfig());
        // Exactly one fetch of g05's ad config reached the server.
        assertEquals(1, server.received("/gamesdk/g05/cmgamesdk_ad_config.json").size());
    }

    @Test
    public void playTimeIsReportedForTheAccount() throws Exception {
        StandInServer server = Sdk.init();
        final AccountManager account = AccountManager.getInstance();
        // The count taken before reporting is the index of the request this report sends.
        int times = server.received("/xyxjili/gametime_report").size();

        GameDataRequest.reportPlayTime("g01", 95);
        Sdk.await(() -> server.received("/xyxjili/gametime_report").size() > times);
        // get(times) is the first request after the count, the one reportPlayTime sent.
        JSONObject time = new JSONObject(server.received("/xyxjili/gametime_report").get(times).body());
        assertEquals(95, time.getInt("gametime"));
        assertEquals("g01", time.getString("gameid"));
        assertEquals(account.getToken(), time.getJSONObject("common").getString("token"));
    }

    @Test
    public void loadCostScenesAreReportedOnceEachWithTheirOrder() throws Exception {
        StandInServer server = Sdk.setUp();
        // Baseline count, so only reports made below are examined.
        int reports = server.received("/xyx_sdk/report").size();
        LoadCostReporter reporter = LoadCostReporter.getInstance();
        reporter.initStartTime(System.currentTimeMillis());
        reporter.initGameInfo("g01", "开心消消乐", "https://game-cdn.example/h5/g01/index.html", false);
        reporter.setIsFirst(true);
        reporter.report(LoadCostReporter.SCENE_START);
        reporter.report(LoadCostReporter.SCENE_LOAD_URL);
        // LOAD_URL is reported twice on purpose; the count of two below expects the repeat to send
        // nothing.
        reporter.report(LoadCostReporter.SCENE_LOAD_URL);
        Sdk.await(() -> server.received("/xyx_sdk/report").size() >= reports + 2);
        // Waiting for two reports and then sleeping gives a duplicate time to arrive, so the final
        // count of two shows it was dropped.
        Thread.sleep(200);
        int sent = 0;
        String previous = null;
        // Other events share this path, so rows after the baseline are filtered by event name.
        for (StandInServer.Request r : server.received("/xyx_sdk/report").subList(reports, server.received("/xyx_sdk/report").size())) {
            JSONObject row = new JSONObject(r.body());
            if ("load_cost".equals(row.getString("event"))) {
                sent++;
                JSONObject d = row.getJSONObject("data");
                assertEquals("g01", d.getString("game_id"));
                // With setIsFirst(true) above, every load_cost row is expected to carry load_type
                // 1.
                assertEquals(1, d.getInt("load_type"));
                if (d.getString("scene").equals(LoadCostReporter.SCENE_LOAD_URL)) {
                    previous = d.getString("previous_scene");
                }
            }
        }
        assertEquals(2, sent);
        // The LOAD_URL row names START, the scene reported just before it, as its previous scene.
        assertEquals(LoadCostReporter.SCENE_START, previous);
    }
}
