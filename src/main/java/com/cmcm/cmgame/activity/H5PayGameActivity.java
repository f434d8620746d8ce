/*
 * Hosts a paid H5 game in a WebView screen: the static entry points check the launch data and
 * permissions, then start this activity or its landscape variant with the game's details packed as
 * Intent extras. On start the activity reads those extras, opens a game session and begins a load
 * cycle made of three parts: a 5-second timeout message, a progress animation, and a background
 * request for startup parameters (after logging in if needed) whose result is appended to the game
 * URL. The game view is revealed only once the animation reaches 100 and the page has finished
 * loading; a finished page speeds the animation up. A timeout or failed request shows a dialog
 * offering retry or quit, and a loading ad is requested at creation unless the game is landscape
 * or the user is a VIP.
 */
package com.cmcm.cmgame.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameSessionManager;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.ResultCallback;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.report.payload.CommonParamBuilder;
import com.cmcm.cmgame.ad.AdShowListener;
import com.cmcm.cmgame.ad.gate.H5InteractionAd;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.common.view.GameMoveView;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.gamedata.GameConstants;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.H5Extend;
import com.cmcm.cmgame.gamedata.response.GetStartupParamsRes;
import com.cmcm.cmgame.membership.MemberInfoManager;
import com.cmcm.cmgame.membership.MembershipManager;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.misc.GameStateSender;
import com.cmcm.cmgame.report.ReportBuilder;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.PermissionUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.ThreadUtils;
import com.cmcm.cmgame.utils.UrlUtils;
import com.cmcm.cmgame.view.CmGameTopView;

import java.lang.ref.WeakReference;

/**
 * 处理互动游戏的展示
 */
public class H5PayGameActivity extends BaseH5GameActivity {
    private static final String TAG = "gamesdk_h5paygame";

    /**
     * 横屏游戏
     */
    private static boolean landscapeGame = false;

    private TextView gameNameView;
    private ValueAnimator progressAnimator;
    private LinearLayout loadingLayout;
    private View coverLayer;
    private ProgressBar loadingProgressBar;
    private GameMoveView moveView;
    private WeakHandler handler;
    private CmGameTopView topView;
    private CmGameTopView.ScreenEventCallback screenCallback;
    /**
     * Set from outside through setRequestFailed; tryToEnterGame reads it to keep the game view
     * invisible after a failed request.
     */
    private boolean requestFailed = false; // 是否开始H5游戏请求异常
    /**
     * One of the two conditions tryToEnterGame needs; every reload path clears it so a flag left
     * from an earlier page cannot reveal a new load early.
     */
    private boolean pageFinished = false;
    /**
     * Time in milliseconds when the startup-parameter fetch began, used by onStartupParamsFailed
     * to work out how much of the 5-second window is left.
     */
    private long startupTime;
    /**
     * Current progress from 0 to 100; it is also the start value of the next animation, so a
     * sped-up animation continues from where the old one stopped.
     */
    private int progress = 0;
    /**
     * True only between onResume and onPause; setGameName finishes the activity when this is
     * false.
     */
    private boolean resumed = false;
    private String loadingImgUrl;

    private H5InteractionAd expressAd;
    private RelativeLayout bannerContainer;

    /**
     * Returns with only a log line when the context, the game data or its URL is missing, so a
     * caller gets no error for a bad launch.
     */
    public static void show(Context activityContext, GameInfo gameInfo, ReportManager.ReportEvent reportEvent) {
        if (activityContext == null) {
            Log.e(TAG, "show context is null");
            return;
        }
        if (gameInfo == null || gameInfo.getH5Game() == null || TextUtils.isEmpty(gameInfo.getH5Game().getH5_game_url())) {
            Log.e(TAG, "show gameInfo is null");
            return;
        }

        // 在此处添加穿山甲权限申请
        checkTTPermission(activityContext, gameInfo, reportEvent);
    }

    /**
     * When permissions are missing, the launch is routed through PermissionRequestActivity and
     * happens only in the onPermissionGranted callback; no other callback here starts the game.
     */
    public static void checkTTPermission(Context activityContext, GameInfo gameInfo, ReportManager.ReportEvent reportEvent) {
        if (!PermissionUtils.hasAllPermissions()) {
            PermissionRequestActivity.startRequest(
                    activityContext,
                    new PermissionRequestActivity.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            showGameWithGameInfo(activityContext, gameInfo, reportEvent);
                        }
                    },
                    1);
        } else {
            showGameWithGameInfo(activityContext, gameInfo, reportEvent);
        }
    }

    /**
     * Packs every field the screen needs into Intent extras, because init and onNewIntent read the
     * game data only from the Intent and not from GameInfo.
     */
    public static void showGameWithGameInfo(Context activityContext, GameInfo gameInfo, @Nullable ReportManager.ReportEvent reportEvent) {
        if (gameInfo == null || gameInfo.getH5Game() == null) {
            Log.i(TAG, "showGameWithGameInfo parameter is illegal");
            return;
        }

        // BQ games carry their version in the package version field, while other games use the H5
        // game version.
        String h5GameVersion = gameInfo.isBQGame() ? gameInfo.getH5Game().getPkg_ver() : gameInfo.getH5Game().getH5_game_ver();
        int gameIdServer = 0;
        String menuStyle = null;
        H5Extend h5Extend = gameInfo.getH5Extend();
        if (h5Extend != null) {
            gameIdServer = h5Extend.getGameIdServer();
            menuStyle = h5Extend.getMenuStyle();
        }
        // The flag is updated only when extension data exists, so a game without it inherits the
        // landscape value of the previously launched game.
        if (gameInfo.getH5Extend() != null) {
            landscapeGame = gameInfo.getH5Extend().isLandscapeGame();
        }

        if (AppContextHolder.getGameClickListener() != null) {
            AppContextHolder.getGameClickListener().gameClickCallback(gameInfo.getName(), gameInfo.getGameId());
        }

        try {
            Intent intent;
            // Landscape games open a separate activity class, while the extras below stay the same
            // for both.
            if(h5Extend != null && h5Extend.isLandscapeGame()) {
                intent = new Intent(activityContext, H5PayGameLandscapeActivity.class);
            } else {
                intent = new Intent(activityContext, H5PayGameActivity.class);
            }
            intent.putExtra("ext_url", gameInfo.getH5Game().getH5_game_url());
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as the application context.
            if (!(activityContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("ext_icon", gameInfo.getIconUrlSquare());
            intent.putExtra("ext_slogan", gameInfo.getSlogan());
            intent.putExtra("ext_game_loading_img", gameInfo.getH5Game().getGameLoadingImg());
            intent.putExtra("ext_name", gameInfo.getName());
            intent.putExtra("ext_game_id", gameInfo.getGameId());
            intent.putExtra("ext_game_id_server", gameIdServer);
            intent.putExtra("ext_h5_game_version", h5GameVersion);
            intent.putExtra("ext_game_type", gameInfo.getType());
            intent.putExtra("game_category_type", gameInfo.getGameType());
            intent.putExtra("haveSetState", gameInfo.isHaveSetState());
            intent.putStringArrayListExtra("ext_type_tags", gameInfo.getTypeTagList());
            // The menu style is added only when it is non-empty, and init reads it only if the
            // extra is present, so otherwise the value already in the field is kept.
            if (!TextUtils.isEmpty(menuStyle)) {
                intent.putExtra("ext_menu_style", menuStyle);
            }
            activityContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("TAG", "context", e);
        }
    }


    @Override
    public int getContentViewRsId() {
        return R.layout.cmgame_sdk_activity_h5_game_layout;
    }

    @Override
    public void init() {
        // The base class initialises first, then the extras overwrite its game fields.
        super.init();
        Intent intent = getIntent();
        // Without an Intent there is no game URL to load, so the screen closes straight away.
        if (intent == null) {
            finish();
            return;
        }
        gameUrl = intent.getStringExtra("ext_url");
        gameName = intent.getStringExtra("ext_name");
        loadingImgUrl = intent.getStringExtra("ext_game_loading_img");
        gameId = intent.getStringExtra("ext_game_id");
        gameIdServer = intent.getIntExtra("ext_game_id_server", 0);
        h5GameVersion = intent.getStringExtra("ext_h5_game_version");
        haveSetState = intent.getBooleanExtra("haveSetState", false);

        if (intent.hasExtra("ext_menu_style")) {
            menuStyle = intent.getStringExtra("ext_menu_style");
        }
        GameDataRequest.loadRelatedGames("game_exit_page", gameId);
        // The version is normalised to an empty string so that later users never see null.
        if (h5GameVersion == null) {
            h5GameVersion = "";
        }
        gameCategoryType = intent.getStringExtra("game_category_type");

        recordStartupTime();
        GameSessionManager.getInstance().startSession(gameUrl, gameId);

        new ReportBuilder().report(gameName, gameCategoryType, 3, (short)0, (short)0, 0);

        pageFinished = false;
        // The handler holds the activity only weakly; startLoading, loadGameUrl and
        // onStartupParamsFailed all post their timeout messages through it.
        handler = new WeakHandler(this);

        // The top view comes from the SDK; its screen callback is cached so the WebView touch
        // listener can forward events without looking it up each time.
        topView = CmGameSdk.getMoveView();
        if (topView != null) {
            screenCallback = topView.getScreenCallback();
        }

        initWebView();

        // 如果用户已经绑定了手机号则进行提示
        String maskedMobile = PreferencesUtils.getString("key_masked_mobile", "");
        // A stored masked mobile number means a phone is already bound, so a toast formats that
        // number into the bound-phone message.
        if (!TextUtils.isEmpty(maskedMobile)) {
            String format = String.format(getResources().getString(R.string.cmgame_sdk_have_bind), maskedMobile);
            Toast.makeText(AppContextHolder.getAppContext(), format, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Saves the current time in milliseconds under a key of the form "startup_time_game_" followed
     * by the game id; nothing is written when the id is empty.
     */
    private void recordStartupTime() {
        if (!TextUtils.isEmpty(getGameId())) {
            PreferencesUtils.putLong("startup_time_game_" + getGameId(), System.currentTimeMillis());
        }
    }


    @Override
    public void initView() {
        super.initView();

        //设置游戏名
        gameNameView = findViewById(R.id.cmgame_sdk_text_game_name);
        // The name view is filled only when a name exists, so the layout's default text stays
        // otherwise.
        if (!TextUtils.isEmpty(gameName)) {
            gameNameView.setText(gameName);
        }

        if (!TextUtils.isEmpty(loadingImgUrl))
            ImageLoader.loadImage(activityContext, loadingImgUrl, loadingImage);

        bannerContainer = findViewById(R.id.cmgame_sdk_banner_container);
        // The banner container and the native loading container are hidden at start, and every
        // reload path hides the banner again.
        bannerContainer.setVisibility(View.GONE);

        loadingLayout = findViewById(R.id.cmgame_sdk_idLoadding);
        coverLayer = findViewById(R.id.cmgame_sdk_coverLayer);
        loadingProgressBar = findViewById(R.id.cmgame_sdk_loading_progressbar);

        FrameLayout loadingNativeContainer = findViewById(R.id.cmgame_sdk_loading_native_container);
        loadingNativeContainer.setVisibility(View.GONE);

        if (gameView != null && gameView.getWebView() != null) {
            // The listener returns false, so the WebView still handles each touch after the
            // session manager, the top-view callback and the game-state sender have seen it.
            gameView.getWebView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 将触摸事件交给会话管理
                    GameSessionManager.getInstance().handleTouchEvent(event);

                    if (screenCallback != null) {
                        screenCallback.onScreenTouch(event);
                    }

                    // SDK发送会话事件到H5游戏
                    GameStateSender.getInstance().sendTouchEvent(event, getGameId());
                    return false;
                }
            });
        }

        // 开启进度条
        startLoading(false);

        moveView = findViewById(R.id.cmgame_sdk_top_view);
        LogUtils.debug("cmgame_move", "游戏界面开始展示，准备展示View");
        // The floating top view is shown only when the SDK supplied one; otherwise its slot is
        // hidden for the whole session.
        if (topView != null) {
            LogUtils.debug("cmgame_move", "外部View不为空");
            moveView.setCmGameTopView(topView);
        } else {
            LogUtils.debug("cmgame_move", "外部View没有设置");
            moveView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String url = intent.getStringExtra("ext_url");
            // The same URL or no URL just reloads the current game and keeps every field; only a
            // different URL replaces the game data below.
            if (url == null || url.equals(gameUrl)) {
                reload();
                return;
            }

            // These fields are copied in the same way init copies them, but the menu style and
            // category type keep their earlier values.
            gameUrl = url;
            gameName = intent.getStringExtra("ext_name");
            loadingImgUrl = intent.getStringExtra("ext_game_loading_img");
            gameId = intent.getStringExtra("ext_game_id");
            gameIdServer = intent.getIntExtra("ext_game_id_server", 0);
            h5GameVersion = intent.getStringExtra("ext_h5_game_version");
            haveSetState = intent.getBooleanExtra("haveSetState", false);

            GameDataRequest.loadRelatedGames("game_exit_page", gameId);
            if (h5GameVersion == null) {
                h5GameVersion = "";
            }

            recordStartupTime();

            if (!TextUtils.isEmpty(gameName)) {
                gameNameView.setText(gameName);
            }

            if (!TextUtils.isEmpty(loadingImgUrl)) {
                ImageLoader.loadImage(activityContext, loadingImgUrl, loadingImage);
            }
            if (bannerContainer != null) {
                bannerContainer.setVisibility(View.GONE);
            }


            // The new session starts before reload, so touch events from the new load belong to
            // the new game.
            GameSessionManager.getInstance().startSession(gameUrl, gameId);
        }
        reload();
    }

    /**
     * Unlike reload, this reloads the WebView directly instead of going through startLoading, so
     * no new timeout message is queued and no startup parameters are fetched again.
     */
    @Override
    public void onRefreshBtnClick() {
        // 点击重试开启进度条
        setLoadingVisible(true, true);

        pageFinished = false;
        gameView.reload();
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Showing resets progress to 0 and starts a fresh 6-second animation. Hiding cancels and
     * clears the animator, so later speedup calls become no-ops. shouldAnim is not read.
     */
    private void setLoadingVisible(boolean isShow, boolean shouldAnim) {
        if (isShow) {
            progress = 0;
            // The layout params are read and written back after the padding is cleared, which asks
            // the layout to measure the loading area again.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            loadingLayout.setPadding(0, 0, 0, 0);
            loadingLayout.setLayoutParams(params);

            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            coverLayer.setVisibility(View.VISIBLE);

            // Progress was set to 0 above, so this animation always runs the full range from 0 to
            // 100 over 6000 ms.
            startProgressAnimation(6000, false);
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            coverLayer.setVisibility(View.GONE);

            try {
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    progressAnimator = null;
                }
            } catch (Exception e) {
                Log.e("TAG", "context", e);
            }
        }
    }

    /**
     * Animates from the current progress to 100 over the given number of milliseconds; accelerate
     * picks an accelerating curve, and otherwise the curve speeds up and then slows down.
     */
    private void startProgressAnimation(int interval, boolean accelerate) {
        progressAnimator = ValueAnimator.ofInt(progress, 100);
        progressAnimator.setDuration(interval);

        if (accelerate) {
            progressAnimator.setInterpolator(new AccelerateInterpolator());
        } else {
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the value in the field, because tryToEnterGame tests the field
                // and not the animator.
                progress = (Integer) animation.getAnimatedValue();

                loadingProgressBar.setProgress(progress);
                // The check is posted to the progress bar's queue, so it runs after the bar has
                // shown this frame and after the current listener call returns.
                loadingProgressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        tryToEnterGame();
                    }
                });
            }
        });

        progressAnimator.start();
    }

    /**
     * Does nothing once loading has been hidden, because hiding sets the animator to null.
     */
    public void speedupAnimation() {
        if (progressAnimator == null) {
            return;
        }

        // Example: the page finishes while progress is 40; the running animator is cancelled and a
        // new one runs from 40 to 100 in 1000 ms on an accelerating curve.
        if (progressAnimator.isStarted() && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            startProgressAnimation(1000, true);
        }
    }

    /**
     * Called both from each animation frame and when the page finishes, so the game is revealed by
     * whichever of the two conditions is met last. It returns true only when the loading layer was
     * hidden here.
     */
    public boolean tryToEnterGame() {
        if (isFinishing()) {
            return false;
        }
        // 如果页面还未加载完成，或者进度条未更新到100%，则不执行后续操作
        if (progress < 100 || !pageFinished) {
            return false;
        }

        // 设置进度条隐藏
        setLoadingVisible(false, false);

        // After a failed request the loading layer is still removed but the game view stays
        // invisible, so the error area set up elsewhere can be seen.
        if (isRequestFailed()) {
            if (gameView != null) {
                gameView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (gameView != null) {
                gameView.setVisibility(View.VISIBLE);
            }
            if (moveView != null) {
                moveView.show();
            }
        }
        return true;
    }

    /**
     * The old animator is cancelled first so its frames stop posting checks against the new load,
     * and pageFinished is cleared so a true value from the earlier page cannot let tryToEnterGame
     * pass early.
     */
    @Override
    public void reload() {
        // 如果H5组件未初始化，直接退出
        if (gameView == null) {
            return;
        }

        try {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
        } catch (Exception e) {
            Log.e("TAG", "context", e);
        }

        pageFinished = false;

        startLoading(true);
    }


    /**
     * Message 1 fires after 5000 ms and shows the failure dialog unless loadGameUrl removes it
     * first. Every call queues a new message, which includes retries from the dialog.
     */
    private void startLoading(boolean shouldAnim) {
        // 5秒后检查，若失败，提示用户游戏加载超时，重新打开游戏
        handler.sendEmptyMessageDelayed(1, 5000L);

        // 显示进度条
        setLoadingVisible(true, shouldAnim);

        // 隐藏错误提示
        showErrorArea(false);

        // 请求启动参数
        fetchStartupParams();
    }

    /**
     * 根据启动参数拼接Url并加载
     */
    private void loadGameUrl(String params) {
        handler.removeMessages(1);
        String url = gameUrl;
        if (!TextUtils.isEmpty(params)) {
            url = UrlUtils.appendUrlParam(url, params);
        }
        LogUtils.info(TAG, "loadUrl url => " + url);
        gameView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen is kept on only when the app has turned that on through AppContextHolder.
        if (AppContextHolder.isKeepScreenOn()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before super.onCreate, because Android accepts window
        // features only before content is added.
        super.onCreate(savedInstanceState);

        GameDataRequest.loadAdConfig(gameId, false);
        // The loading ad is requested once at creation; onNewIntent and reload do not request it
        // again.
        showLoadingExpressAd();

        GameStateSender.getInstance().sendGameLaunch(getGameId());
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // lastUrl is set to the current game URL whenever it is empty or differs.
        if (TextUtils.isEmpty(lastUrl) || !lastUrl.equals(gameUrl)) {
            lastUrl = gameUrl;
        }
        // The page is told it became visible so the game can resume; onPause sends the matching
        // hide call.
        evaluateJavascript("javascript:onActivityShow()");


        // 如果挂起绑定手机号的请求，则进行弹窗提示，并清除该变量
        if (pendingPhoneLogin) {
            // The pending flag is cleared before the check, so the login screen opens at most once
            // for each pending request, and only when no masked mobile number is stored.
            pendingPhoneLogin = false;
            String masked = PreferencesUtils.getString("key_masked_mobile", "");
            if (TextUtils.isEmpty(masked)) {
                // 弹窗提示
                PhoneLoginActivity.start(this, 4);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        evaluateJavascript("javascript:onActivityHide()");
        GameStateSender.getInstance().sendGamePause();
    }

    @Override
    public void finish() {
        Log.d(TAG, "finish");
        super.finish();
    }

    /**
     * The animator is cancelled so its listener stops touching views that are being destroyed; the
     * ad and the move view are released, and the SDK view references are dropped so the destroyed
     * activity does not keep them.
     */
    @Override
    protected void onDestroy() {
        resumed = false;

        try {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
        } catch (Exception e) {
            Log.e("TAG", "context", e);
        }

        if (expressAd != null) {
            expressAd.release();
        }
        if (moveView != null) {
            moveView.release();
        }
        topView = null;
        screenCallback = null;

        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed here, and handleBackKey decides what happens next.
            case KeyEvent.KEYCODE_BACK:
                handleBackKey();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWebViewPageFinished(String url) {
        if (gameView.getWebView() == null)
            return;

        setPageFinished(true);
        // A false result means progress is still below 100, so the rest of the animation is
        // shortened to one second instead of waiting out the full six.
        if (!tryToEnterGame()) {
            speedupAnimation();
        }
        Log.i(TAG, "onPageFinished is be called url is " + url);
        loadedGameId = getGameId();
    }

    /**
     * The name argument is not used; when the activity is not resumed, the call closes the screen
     * on the UI thread.
     */
    @Override
    public void setGameName(final String name) {
        if (!resumed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    private boolean isRequestFailed() {
        return requestFailed;
    }

    @Override
    public void setRequestFailed(boolean requestFailed) {
        this.requestFailed = requestFailed;
    }

    public void setPageFinished(boolean pageFinished) {
        this.pageFinished = pageFinished;
    }

    @Override
    public String getGameUrl() {
        return gameUrl;
    }

    /**
     * Holding the activity through a WeakReference means a delayed timeout message cannot keep a
     * closed activity alive, and messages that arrive after finish or destroy are dropped.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<H5PayGameActivity> activityRef;

        public WeakHandler(H5PayGameActivity activity) {
            this.activityRef = new WeakReference<H5PayGameActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            H5PayGameActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            switch (msg.what) {
                // Message 1 is the 5-second timeout from startLoading and message 2 is the
                // shortened timer from onStartupParamsFailed; both lead to the same dialog.
                case 1:
                case 2:
                    activity.showLoadingFailDialog();
                    break;
            }
        }
    }


    /**
     * Retry calls startLoading, which queues a new timeout, restarts the progress and fetches the
     * parameters again; quit closes the screen.
     */
    private void showLoadingFailDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setMessage(R.string.cmgame_sdk_loading_fail_title);
                builder.setPositiveButton(R.string.cmgame_sdk_retry_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLoading(true);
                    }
                });

                builder.setNegativeButton(R.string.cmgame_sdk_quit_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                // 防止activity已经销毁的时候还操作dialog
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                Log.i(TAG, "showLoadingFailDialog");
                builder.show();
            }
        });
    }

    /**
     * The start time is recorded before login is checked, so time spent on the automatic login
     * counts toward the 5-second window.
     */
    private void fetchStartupParams() {
        // 开始加载数据的时间
        startupTime = System.currentTimeMillis();

        // 快速验证是否登录
        if (!AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().autoLogin(new ResultCallback() {
                @Override
                public void onResult(Boolean ok, String info) {
                    if (ok) {
                        requestStartupParams();
                    } else {
                        onStartupParamsFailed();
                    }
                }
            });
        } else {
            requestStartupParams();
        }
    }

    /**
     * The network call runs on a worker thread, and only loadGameUrl is sent back to the UI thread
     * because it touches the WebView. A missing response, an unsuccessful response, empty
     * parameters and any thrown exception all go to the same failure path.
     */
    private void requestStartupParams() {
        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public String getName() {
                return "getGameStartupParams";
            }

            @Override
            public void run() {
                try {
                    String data = buildStartupParamsJson();

                    GetStartupParamsRes res = HttpClient.request(GameConstants.GET_STARTUP_PARAMS, HttpClient.buildBody(data), null, data, GetStartupParamsRes.class);
                    if (res == null || !res.isSuccessful()) {
                        Log.e(TAG, "getGameStartupParams fail");
                        onStartupParamsFailed();
                    } else {
                        Log.i(TAG, "getGameStartupParams success");

                        final String params = res.getData().getStartupParams();
                        if (TextUtils.isEmpty(params)) {
                            Log.i(TAG, "getGameStartupParams success params is null");
                            onStartupParamsFailed();
                        } else {
                            Log.i(TAG, "getGameStartupParams success startupParams: " + params);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadGameUrl(params);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getGameStartupParams error", e);
                    onStartupParamsFailed();
                }
            }
        });
    }

    /**
     * The id is always sent as a quoted string: the numeric server id when it is non-zero,
     * otherwise the game id. Example: gameIdServer 123 gives "game_id_server":"123".
     */
    private String buildStartupParamsJson() {
        if (gameIdServer != 0) {
            return '{'
                    + "\"common\":" + new CommonParamBuilder().buildParams().toString() + ','
                    + "\"game_id_server\":" + "\"" + gameIdServer + "\""
                    + '}';
        } else {
            return '{'
                    + "\"common\":" + new CommonParamBuilder().buildParams().toString() + ','
                    + "\"game_id_server\":" + "\"" + gameId + "\""
                    + '}';
        }
    }

    /**
     * Example: the request fails 1200 ms after it started, so message 1 is removed and message 2
     * is queued for 3800 ms, and the dialog still appears at the 5-second mark. A failure after
     * 5000 ms schedules nothing here, because message 1 has already fired.
     */
    private void onStartupParamsFailed() {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - startupTime;
        Log.i(TAG, "requestStartupParamsFail interval: " + deltaTime
                + " mStartupTime: " + startupTime);
        if (deltaTime < 5000L) {
            // 在原定5秒超时到达时提示加载失败
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(2, 5000L - deltaTime);
        }
    }

    /**
     * 处理游戏加载时的广告逻辑
     */
    private void showLoadingExpressAd() {
        // 如果横屏游戏，不请求广告，不展示广告
        if (landscapeGame) {
            return;
        }

        MemberInfoRes res = MemberInfoManager.getMemberInfo();

        // 是vip用户不展示广告
        if (res != null && res.isVip()) {
            Log.i(TAG, "showGameLoadExpressInteractionAd isvip");
            return;
        }

        String spreadId = AdConfig.getLoadingAdId();
        String adId = AdConfig.getLoadingExpressAdId();

        // Both switches default to true when no config value exists.
        boolean expressSwitch = ConfigUtils.getConfig("", "pay_game_loading_express_ad_switch", true, boolean.class);
        boolean spreadSwitch = ConfigUtils.getConfig("", "pay_game_loading_ad_switch", true, boolean.class);
        // The express ad is used only when the loading ad id is empty or the loading-ad switch is
        // off, and then only if the express switch is on and the express ad id is non-empty.
        if (TextUtils.isEmpty(spreadId) || !spreadSwitch) {
            if (expressSwitch) {
                if (TextUtils.isEmpty(adId)) {
                    return;
                }

                expressAd = new H5InteractionAd(this);
                expressAd.setShowListener(new AdShowListener() {
                    @Override
                    public void onAdShow() {
                        // The ad showing opens the membership dialog with source 13.
                        MembershipManager.showMembershipDialog(H5PayGameActivity.this, 13);
                    }
                });

                expressAd.loadAd(adId);
            }
        }

    }
}
