/*
 * Checks how the game ad manager picks, loads and shows reward videos, banners, interstitials and
 * full-screen videos, and how ad config reaches it. Ad ids are set on one TTInfo object that is
 * installed in the app info before each test. Config values are injected through ConfigManager's
 * parseConfigs for both the global section and the "g01" section. Requests are checked through the
 * slots recorded in TTAdNative.requested. Host events are checked through a game ad callback that
 * records "gameId,type,action" strings. tearDown resets the ids, the callback and the config, so
 * no values carry over into the next test.
 */
package com.cmcm.cmgame.ad.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.Sdk;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.ad.RewardAdListener;
import com.cmcm.cmgame.ad.video.FullScreenVideoHolder;
import com.cmcm.cmgame.ad.video.RewardVideoHolder;
import com.cmcm.cmgame.config.ConfigManager;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameAdManagerTest {
    /**
     * The one game record, parsed by Gson from JSON, used for every manager and game screen in
     * this class.
     */
    private static final GameInfo GAME = new Gson().fromJson(
            "{\"game_id\":\"g01\",\"name\":\"开心消消乐\",\"h5_game\":{\"h5_game_url\":\"http://127.0.0.1:1/g01\"}}", GameInfo.class);
    /**
     * Installed as it is in setUp, so ids a test sets on it afterwards still reach the ad code.
     */
    private final CmGameAppInfo.TTInfo ids = new CmGameAppInfo.TTInfo();
    private final List<String> hostEvents = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Sdk.setUp();
        AppContextHolder.getAppInfo().setTtInfo(ids);
        // Cleared so that asked() sees only the slots requested during this test.
        TTAdNative.requested.clear();
        CmGameSdk.setGameAdCallback((gameId, type, action, error) -> hostEvents.add(gameId + "," + type + "," + action));
        // Empties the reward video cache left by earlier tests by reporting each peeked ad as
        // shown until peekAd returns null. Without this, a cached ad could make showRewardAd
        // succeed without any load. The loop ends only if onAdShown removes the peeked ad.
        while (RewardVideoHolder.getInstance().peekAd() != null) {
            RewardVideoHolder.getInstance().onAdShown(RewardVideoHolder.getInstance().peekAd());
        }
        while (FullScreenVideoHolder.getInstance().peekAd() != null) {
            FullScreenVideoHolder.getInstance().onAdShown(FullScreenVideoHolder.getInstance().peekAd());
        }
    }

    @After
    public void tearDown() throws Exception {
        AppContextHolder.getAppInfo().setTtInfo(new CmGameAppInfo.TTInfo());
        CmGameSdk.removeGameAdCallback();
        // Rewrites both sections with empty key_value objects, which drops values such as the
        // interstitial probability.
        config("");
    }

    /**
     * Builds a payload with two func_type 1 entries, section "" and section "g01", each at
     * priority 1 with the same key_value body, so a key reads the same globally and for the game.
     * For example, config("\"interaction_ad_probability\":100") sets that key to 100 in both
     * sections.
     */
    private static void config(String keyValues) throws Exception {
        // parseConfigs is looked up by reflection and made accessible so it can be called from
        // this package.
        Method parse = ConfigManager.class.getDeclaredMethod("parseConfigs", JSONObject.class);
        parse.setAccessible(true);
        parse.invoke(ConfigManager.getInstance(), new JSONObject("{\"data\":[{\"func_type\":1,\"section\":\"\",\"priority\":1,"
                + "\"key_value\":{" + keyValues + "}},{\"func_type\":1,\"section\":\"g01\",\"priority\":1,\"key_value\":{" + keyValues + "}}]}"));
    }

    /**
     * Linear scan that returns true as soon as any recorded slot carries that code id.
     */
    private static boolean asked(String codeId) {
        for (AdSlot slot : TTAdNative.requested) {
            if (codeId.equals(slot.getCodeId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theGameScreenPlaysTheRewardVideoAndShowsItsBannerAndInterstitial() throws Exception {
        ids.setRewardVideoId("901");
        ids.setBannerId("903");
        ids.setInteractionId("904");
        config("\"interaction_ad_probability\":100");
        // showGameWithGameInfo only starts an intent on the application, and the next started
        // intent is built into the game activity.
        H5GameActivity.showGameWithGameInfo(RuntimeEnvironment.getApplication(), GAME, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper so load results arrive before the bridge is
        // used.
        ShadowLooper.idleMainLooper();
        WebView webView = activity.findViewById(R.id.cmgame_sdk_web_view);
        H5GameActivity.GameAdJs js = (H5GameActivity.GameAdJs) shadowOf(webView).getJavascriptInterface("GameAdJs");

        js.showRewardAd();
        ShadowLooper.idleMainLooper();
        // A finished reward video reports true back to the page through evaluated JavaScript.
        assertEquals("onRewardAdResult(true)", shadowOf(webView).getLastEvaluatedJavascript());
        // The host callback heard type 1 with actions 1, 2, 5 and 3 in that order, which the
        // message names shown, clicked, rewarded and closed.
        assertEquals("shown, clicked, rewarded, closed", "[g01,1,1, g01,1,2, g01,1,5, g01,1,3]", hostEvents.toString());

        ViewGroup banner = activity.findViewById(R.id.cmgame_sdk_banner_container);
        js.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The title carries the banner id 903, so the shown banner came from the slot requested
        // with that id.
        assertEquals("示例广告 903", ((TextView) banner.findViewById(R.id.cmgame_sdk_banner_ad_title)).getText().toString());
        js.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());

        ViewGroup interaction = activity.findViewById(R.id.cmgame_sdk_interaction_ad_container);
        js.showInteractionAd();
        assertEquals(View.VISIBLE, interaction.getVisibility());
        assertEquals("示例广告 904", ((TextView) interaction.findViewById(R.id.cmgame_sdk_ad_title)).getText().toString());
        ShadowLooper.idleMainLooper();
        // After the interstitial shows, the last host event for g01 is type 5, action 1.
        assertEquals("g01,5,1", hostEvents.get(hostEvents.size() - 1));
    }

    @Test
    public void theAdConfigFromInitAndFromTheGameSizesTheExpressBannerTheHostSet() throws Exception {
        // The saved ad config is cleared so the wait below passes only after init has stored a new
        // one.
        GameInfoLookup.saveAdConfig(null);
        // Requests for the default config are counted first, so the check after init is for
        // exactly one more.
        int defaults = Sdk.server().received("/gamesdk/default/cmgamesdk_ad_config.json").size();
        StandInServer server = Sdk.init();
        Sdk.await(() -> GameInfoLookup.getAdConfig() != null);
        assertEquals(defaults + 1, server.received("/gamesdk/default/cmgamesdk_ad_config.json").size());
        ids.setExpressBannerId("905");
        H5GameActivity.showGameWithGameInfo(RuntimeEnvironment.getApplication(), GAME, null);
        Robolectric.buildActivity(H5GameActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Waits for both the express banner request and the fetch of g01's own ad config.
        Sdk.await(() -> asked("905") && !server.received("/gamesdk/g01/cmgamesdk_ad_config.json").isEmpty());
        AdSlot banner = TTAdNative.requested.stream().filter(slot -> "905".equals(slot.getCodeId())).findFirst().get();
        // The accepted express size is cast to int on both axes and joined, giving "360x56".
        assertEquals("360x56", (int) banner.getExpressViewAcceptedWidth() + "x" + (int) banner.getExpressViewAcceptedHeight());
    }

    /**
     * Each call builds a new plain activity and a new manager for GAME with a fresh container,
     * passing null as the last argument.
     */
    private GameAdManager manager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new GameAdManager(activity, GAME, new FrameLayout(activity), null);
    }

    /**
     * Records the channel name and then each listener callback into heard, in call order.
     */
    private final RewardAdListener listener = new RewardAdListener() {
        public void setAdChannel(String channel) {
            heard.add(channel);
        }

        public void onAdShow() {
            heard.add("show");
        }

        public void onAdClick() {
            heard.add("click");
        }

        public void onSkippedVideo() {
            heard.add("skip");
        }

        public void onAdPlayComplete() {
            heard.add("complete");
        }

        public void onAdError() {
            heard.add("error");
        }

        public void onAdClose() {
            heard.add("close");
        }
    };

    @Test
    public void withoutAGameRecordTheGlobalRewardVideoPlays() {
        ids.setRewardVideoId("901");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null game record: the manager still loads and shows the reward video set by the global
        // id.
        GameAdManager manager = new GameAdManager(activity, null, new FrameLayout(activity), null);
        manager.loadRewardAd();
        ShadowLooper.idleMainLooper();
        assertTrue(manager.showRewardAd(listener));
    }

    @Test
    public void withoutARewardVideoAFullScreenVideoPlaysOnlyWhereTheConfigSaysSo() throws Exception {
        // An id that the load cannot fill, so the reward load fails.
        ids.setRewardVideoId("no-such-id");
        ids.setFullVideoId("902");
        GameAdManager off = manager();
        off.loadRewardAd();
        ShadowLooper.idleMainLooper();
        assertFalse(off.showRewardAd(listener));
        // Without replace_rewardvideo, the failed reward load does not ask for the full-screen
        // video.
        assertFalse("no full-screen video was asked for", asked("902"));

        // With the flag on, the same failure brings a full-screen video request for 902.
        config("\"replace_rewardvideo\":true");
        GameAdManager on = manager();
        on.loadRewardAd();
        ShadowLooper.idleMainLooper();
        assertTrue("the failed load brought a full-screen video", asked("902"));
        heard.clear();
        assertTrue(on.showRewardAd(listener));
        ShadowLooper.idleMainLooper();
        // Shown in place of the reward video, the full-screen video reports the channel, then
        // show, complete and close to the reward listener, with no click or skip.
        assertEquals("[穿山甲, show, complete, close]", heard.toString());
    }

    @Test
    public void theInterstitialGoesByItsProbabilityAndFallsBackToTheFullScreenVideo() throws Exception {
        ids.setFullVideoId("902");
        config("\"interaction_ad_probability\":100");
        GameAdManager interstitialOnly = manager();
        interstitialOnly.loadAds();
        ShadowLooper.idleMainLooper();
        // At probability 100 with no interstitial id set, nothing shows and the full-screen video
        // is not tried in its place.
        assertFalse("no interstitial id: nothing shows, the full-screen video is not tried", interstitialOnly.showInteractionAd());

        config("\"interaction_ad_probability\":50");
        GameAdManager either = manager();
        either.loadAds();
        ShadowLooper.idleMainLooper();
        // At 50 the outcome depends on a draw, yet this asserts that a show succeeds either way.
        assertTrue("whichever the draw, the full-screen video shows", either.showInteractionAd());

        config("\"interaction_ad_probability\":0");
        // Cleared so that asked("902") reflects only this manager's loads.
        TTAdNative.requested.clear();
        GameAdManager fullScreenOnly = manager();
        fullScreenOnly.loadAds();
        ShadowLooper.idleMainLooper();
        // At probability 0 the load asks for the full-screen video directly.
        assertTrue(asked("902"));
        assertTrue(fullScreenOnly.showInteractionAd());
    }
}
