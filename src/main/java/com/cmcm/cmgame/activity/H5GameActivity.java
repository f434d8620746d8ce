/*
 * Runs one H5 game in the base class's web view and the ads around it. showGameWithGameInfo passes
 * the GameInfo to the screen as JSON. init parses it into the game's id, name and URL and starts a
 * game session. initView loads the page, creates the GameAdManager and registers GameAdJs on the
 * web view. The page calls the bridge, each call hops to the UI thread, and reward results return
 * to the page through RewardListener as onRewardAdResult calls. onNewIntent swaps in another game
 * on the same screen.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameSessionManager;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.ad.RewardAdListener;
import com.cmcm.cmgame.ad.gate.AdActivityUtils;
import com.cmcm.cmgame.ad.gate.GameAdManager;
import com.cmcm.cmgame.ads.GameExitFeedAdManager;
import com.cmcm.cmgame.common.view.GameMoveView;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.misc.GameStateSender;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.google.gson.reflect.TypeToken;

/**
 * The plain game screen: it shows the game's page, with room for the game's banner and interstitial ads.
 */
public class H5GameActivity extends BaseH5GameActivity {
    /**
     * Intent extra key under which showGameWithGameInfo stores the GameInfo as JSON and readGame
     * parses it back.
     */
    private static final String EXT_GAME_INFO = "ext_game_info";
    protected GameInfo gameInfo;
    protected ViewGroup bannerContainer;
    protected ViewGroup interactionContainer;
    private View loadingCover;
    private GameMoveView moveView;
    /**
     * Holds what AdActivityUtils.finishActivitiesNamed returned when onNewIntent switched games;
     * the getter and setter below expose it.
     */
    private boolean clearTTRewardFlag;
    private GameAdManager adManager;

    /**
     * Missing info, a missing H5 part or an empty URL only logs, and no screen opens; the host's
     * click listener is told before the start.
     */
    public static void showGameWithGameInfo(Context context, GameInfo gameInfo, @Nullable ReportManager.ReportEvent reportEvent) {
        if (gameInfo == null || gameInfo.getH5Game() == null || TextUtils.isEmpty(gameInfo.getH5Game().getH5_game_url())) {
            Log.i("gamesdk_h5game", "showGameWithGameInfo parameter is illegal");
            return;
        }
        if (AppContextHolder.getGameClickListener() != null) {
            AppContextHolder.getGameClickListener().gameClickCallback(gameInfo.getName(), gameInfo.getGameId());
        }
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra(EXT_GAME_INFO, JsonUtils.toJson(gameInfo));
        // A non-Activity context such as the application context has no task of its own, so
        // startActivity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        GameStateSender.getInstance().sendGameLaunch(getGameId());
    }

    @Override
    protected int getContentViewRsId() {
        return R.layout.cmgame_sdk_activity_h5_game_layout;
    }

    @Override
    protected void init() {
        super.init();
        readGame(getIntent());
        initWebView();
    }

    /**
     * If the extra is missing or unparsable, gameInfo becomes null and the screen finishes;
     * callers check gameInfo after this call.
     */
    private void readGame(Intent intent) {
        gameInfo = (GameInfo) JsonUtils.fromJson(new TypeToken<GameInfo>() {
        }, intent.getStringExtra(EXT_GAME_INFO));
        if (gameInfo == null) {
            finish();
            return;
        }
        // These fields are inherited, not declared here; loadGame and the ads read them
        // afterwards.
        gameId = gameInfo.getGameId();
        gameName = gameInfo.getName();
        gameUrl = gameInfo.getH5Game().getH5_game_url();
        GameDataRequest.loadRelatedGames("game_exit_page", gameId);
        // For game id "abc" this stores the current epoch milliseconds under
        // "startup_time_game_abc".
        PreferencesUtils.putLong("startup_time_game_" + gameId, System.currentTimeMillis());
        GameSessionManager.getInstance().startSession(gameUrl, gameId);
    }

    @Override
    protected void initView() {
        super.initView();
        bannerContainer = findViewById(R.id.cmgame_sdk_banner_container);
        interactionContainer = findViewById(R.id.cmgame_sdk_interaction_ad_container);
        loadingCover = findViewById(R.id.cmgame_sdk_coverLayer);
        moveView = findViewById(R.id.cmgame_sdk_top_view);
        if (CmGameSdk.getMoveView() != null) {
            moveView.setCmGameTopView(CmGameSdk.getMoveView());
        }
        // Returning false leaves the touch to the web view; the session manager and state sender
        // only watch it.
        gameView.getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GameSessionManager.getInstance().handleTouchEvent(event);
                GameStateSender.getInstance().sendTouchEvent(event, getGameId());
                return false;
            }
        });
        // The containers must be found before GameAdManager is built, because it is handed them
        // here.
        loadGame();
        GameDataRequest.loadAdConfig(gameId, false);
        adManager = new GameAdManager(this, gameInfo, bannerContainer, interactionContainer);
        adManager.loadRewardAd();
        adManager.loadBannerAd();
        adManager.loadAds();
        GameExitFeedAdManager.getInstance().loadAd();
        // Page script reaches the bridge as GameAdJs.showRewardAd() and the like.
        webView.addJavascriptInterface(new GameAdJs(), "GameAdJs");
    }

    /** The game page's ad calls. The reward video's result comes back as onRewardAdResult(true|false). */
    public class GameAdJs {
        /**
         * JavascriptInterface methods run on a web view background thread, so every method posts
         * its work to the UI thread.
         */
        @JavascriptInterface
        public void showRewardAd() {
            runOnUiThread(() -> {
                // When the manager cannot show a video, the page hears false at once; otherwise
                // the new RewardListener answers later.
                if (!adManager.showRewardAd(new RewardListener())) {
                    evaluateJavascript("javascript:onRewardAdResult(false)");
                }
            });
        }

        @JavascriptInterface
        public void showBannerAd() {
            runOnUiThread(() -> adManager.showBannerAd());
        }

        @JavascriptInterface
        public void hideBannerAd() {
            runOnUiThread(() -> adManager.hideBannerAd());
        }

        @JavascriptInterface
        public void showInteractionAd() {
            runOnUiThread(() -> adManager.showInteractionAd());
        }
    }

    /**
     * Tells the host's ad callback (type 1, the reward video) what the video did: 1 shown, 2 clicked, 3 closed,
     * 4 skipped, 5 played to its end, which earns the reward and is told to the page.
     */
    private class RewardListener implements RewardAdListener {
        /**
         * A new listener is made for each showRewardAd call, so this allows at most one reward per
         * show even if completion fires twice.
         */
        private boolean rewarded;

        @Override
        public void setAdChannel(String channel) {
        }

        @Override
        public void onAdShow() {
            ConfigUtils.reportAdEvent(gameId, 1, 1);
        }

        @Override
        public void onAdClick() {
            ConfigUtils.reportAdEvent(gameId, 1, 2);
        }

        @Override
        public void onSkippedVideo() {
            ConfigUtils.reportAdEvent(gameId, 1, 4);
        }

        @Override
        public void onAdPlayComplete() {
            // First completion: reports event 5 and sends true to the page; a second call does
            // nothing.
            if (!rewarded) {
                rewarded = true;
                ConfigUtils.reportAdEvent(gameId, 1, 5);
                evaluateJavascript("javascript:onRewardAdResult(true)");
            }
        }

        @Override
        public void onAdError() {
            // An error sends false to the page but reports no ad event.
            evaluateJavascript("javascript:onRewardAdResult(false)");
        }

        @Override
        public void onAdClose() {
            ConfigUtils.reportAdEvent(gameId, 1, 3);
        }
    }

    /**
     * Shows the cover and hides the error area before loading; onWebViewPageFinished removes the
     * cover.
     */
    private void loadGame() {
        ((TextView) findViewById(R.id.cmgame_sdk_text_game_name)).setText(gameName);
        setLoadingVisible(true);
        showErrorArea(false);
        gameView.loadUrl(gameUrl);
    }

    /**
     * Cover and loading indicator always share one visibility.
     */
    private void setLoadingVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        loadingCover.setVisibility(visibility);
        findViewById(R.id.cmgame_sdk_idLoadding).setVisibility(visibility);
    }

    @Override
    public void onWebViewPageFinished(String url) {
        setLoadingVisible(false);
        // Records which game's page finished loading.
        loadedGameId = getGameId();
        moveView.show();
    }

    /** Another game replaces this one: a reward video still open belongs to the old game and is closed. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old info is kept to compare ids; if readGame finishes the screen, gameInfo is null
        // and nothing else runs.
        GameInfo current = gameInfo;
        readGame(intent);
        if (gameInfo == null) {
            return;
        }
        // Only a different game closes reward video activities. For example, switching from game
        // "a" to "b" closes them, while opening "a" again keeps them and just reloads the page.
        if (current == null || !TextUtils.equals(current.getGameId(), gameInfo.getGameId())) {
            clearTTRewardFlag = AdActivityUtils.finishActivitiesNamed(getApplication(), AdActivityUtils.getRewardActivityNames());
        }
        loadGame();
    }

    @Override
    public void reload() {
        // The cover goes up before the base reload and stays until onWebViewPageFinished.
        setLoadingVisible(true);
        super.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page learns it is visible or hidden through its global onActivityShow and
        // onActivityHide functions.
        evaluateJavascript("javascript:onActivityShow()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        evaluateJavascript("javascript:onActivityHide()");
        GameStateSender.getInstance().sendGamePause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; handleBackKey decides what it does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        moveView.release();
        // adManager is only assigned in initView, so it is null if that never ran.
        if (adManager != null) {
            adManager.destroy();
        }
        releaseResources();
        super.onDestroy();
    }

    public boolean getClearTTRewardFlag() {
        return clearTTRewardFlag;
    }

    public void setClearTTRewardFlag(boolean clearTTRewardFlag) {
        this.clearTTRewardFlag = clearTTRewardFlag;
    }
}
