/*
 * Base for the game screens. initView finds the WebView, wraps it in GameWebView, enables
 * JavaScript and DOM storage, and attaches a client that reports load timing, passes finished
 * pages to onWebViewPageFinished and shows the error area on main-frame errors. The GameJs bridge
 * gives page script access to this activity. handleBackKey, also reached from the popup menu's
 * exit entry, loads the related games before choosing an exit dialog. releaseResources ends the
 * play session and destroys the WebView.
 */
package com.cmcm.cmgame.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cmcm.cmgame.GameSessionManager;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.common.dialog.GameMoreDialog;
import com.cmcm.cmgame.common.dialog.GameQuitDialog;
import com.cmcm.cmgame.common.dialog.GameQuitRecommendDialog;
import com.cmcm.cmgame.common.popup.MoreListPopup;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.membership.BaseGameJs;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.X5Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a game's WebView: its settings, the JS bridge, the error area, back key and release.
 */
public abstract class BaseH5GameActivity extends BaseActivity {
    protected String TAG = "gamesdk_h5";
    protected Context activityContext;
    protected String url;
    protected WebView webView;
    /**
     * Used by reload. Set only when initWebView finds a WebView in the layout, otherwise null.
     */
    protected GameWebView gameView;
    protected ImageView loadingImage;
    protected String gameUrl;
    protected String gameName;
    protected String gameId;
    protected int gameIdServer;
    protected String h5GameVersion;
    protected String menuStyle;
    protected String gameCategoryType;
    protected boolean haveSetState;
    protected String lastUrl;
    protected String loadedGameId;
    public boolean pendingPhoneLogin;
    private View errorArea;
    /**
     * The exit dialog shown last; isQuitDialogShowing reads it.
     */
    private Dialog quitDialog;

    @Override
    protected void init() {
        activityContext = this;
    }

    @Override
    protected void initView() {
        // A webView set before initView is kept; otherwise it is looked up in the layout.
        if (webView == null) {
            initWebView();
        }
        loadingImage = findViewById(R.id.cmgame_sdk_image_view);
        errorArea = findViewById(R.id.cmgame_sdk_refresh_notify_view);
        View moreButton = findViewById(R.id.cmgame_sdk_more_btn);
        // A layout without a more button or an error area skips that listener.
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu(v);
                }
            });
        }
        if (errorArea != null) {
            errorArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshBtnClick();
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        webView = findViewById(R.id.cmgame_sdk_web_view);
        // Without a WebView in the layout, the settings and the bridge are skipped and gameView
        // stays null.
        if (webView == null) {
            return;
        }
        gameView = new GameWebView(webView);
        // Load-cost reporting starts only when gameUrl is already set at this point, and
        // initGameInfo runs before the first report.
        if (gameUrl != null) {
            LoadCostReporter.getInstance().initGameInfo(gameId, gameName, gameUrl, X5Helper.isX5InitSuccess());
            LoadCostReporter.getInstance().report(LoadCostReporter.SCENE_WEBVIEW);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets game media play without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // setRequestFailed is empty here. An override sees false at each page start and
                // true on a main-frame error.
                setRequestFailed(false);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                LoadCostReporter.getInstance().report(LoadCostReporter.SCENE_PAGE_FINISH);
                onWebViewPageFinished(pageUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of sub-resources are ignored; the error area shows only when the page
                // itself fails.
                if (request.isForMainFrame()) {
                    setRequestFailed(true);
                    showErrorArea(true);
                }
            }
        });
        // Page script sees the bridge as GameJs, and its getActivity answers with this activity.
        // releaseResources removes it under the same name.
        webView.addJavascriptInterface(new BaseGameJs() {
            @Override
            public Activity getActivity() {
                return BaseH5GameActivity.this;
            }
        }, "GameJs");
    }

    public abstract void onWebViewPageFinished(String url);

    public String getGameId() {
        return gameId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameName(String name) {
        gameName = name;
    }

    public void setRequestFailed(boolean requestFailed) {
    }

    public void showErrorArea(boolean show) {
        if (errorArea != null) {
            errorArea.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the error area before reloading. A fresh main-frame error during the reload shows it
     * again.
     */
    public void onRefreshBtnClick() {
        showErrorArea(false);
        reload();
    }

    public void reload() {
        if (gameView != null) {
            gameView.reload();
        }
    }

    public void evaluateJavascript(String js) {
        if (webView != null) {
            // A leading javascript: prefix, 11 characters, is cut because evaluateJavascript takes
            // bare script, so javascript:foo() runs as foo(). No result callback is passed.
            webView.evaluateJavascript(js.startsWith("javascript:") ? js.substring(11) : js, null);
        }
    }

    public boolean isQuitDialogShowing() {
        return quitDialog != null && quitDialog.isShowing();
    }

    /**
     * Back asks first: the game's exit_dialog_style (cloud config) picks the exit dialog with the
     * related games in a grid (1), a row (2), or the recommendation grid (3), which leaves the game
     * however it closes.
     */
    public void handleBackKey() {
        // A null related-games list gives an empty id list, which still goes through loadGames and
        // ends in a dialog.
        List<String> relatedIds = new ArrayList<>();
        List<CmRelatedGameBean> related = GameInfoLookup.getRelatedGames(gameId);
        for (int i = 0; related != null && i < related.size(); i++) {
            relatedIds.add(related.get(i).getGameId());
        }
        // The dialog opens only in this callback, after the games have loaded.
        GameDataManager.loadGames(relatedIds, new GameDataManager.GameDataCallback() {
            @Override
            public void onGamesLoaded(List<GameInfo> games) {
                showQuitDialog(games);
            }
        });
    }

    private void showQuitDialog(List<GameInfo> games) {
        List<String> ids = new ArrayList<>();
        for (GameInfo game : games) {
            ids.add(game.getGameId());
        }
        // Defaults to 1 when the game has no exit_dialog_style. Any value but 3, unknown ones
        // included, goes to GameQuitDialog with the style passed through.
        int style = ConfigUtils.getConfig(gameId, "exit_dialog_style", 1, Integer.class);
        if (style == 3) {
            quitDialog = new GameQuitRecommendDialog(this, games);
            quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        } else {
            // Only confirming the quit finishes this screen. Picking a related game launches it
            // without finishing, and cancelling does nothing here.
            quitDialog = new GameQuitDialog(this, style, ids, gameId, "game_exit_page", new GameQuitDialog.GameQuitListener() {
                @Override
                public void onQuitConfirmed() {
                    finish();
                }

                @Override
                public void onGameSelected(String id) {
                    GameLauncher.launch(GameInfoLookup.findById(id), null);
                }

                @Override
                public void onCancelled() {
                }
            });
        }
        quitDialog.show();
    }

    /** The game's menu: a side popup when its menu style says so, else the bottom sheet. */
    public void showMoreMenu(View anchor) {
        // Calling equals on the literal keeps a null menuStyle on the bottom-sheet path.
        if ("popup".equals(menuStyle)) {
            MoreListPopup popup = new MoreListPopup(this);
            popup.setListener(new MoreListPopup.MoreActionListener() {
                @Override
                public void onRefresh() {
                    reload();
                }

                @Override
                public void onLogin() {
                    PhoneLoginActivity.start(BaseH5GameActivity.this, 2);
                }

                @Override
                public void onFeedback() {
                    openFeedback();
                }

                @Override
                public void onExit() {
                    handleBackKey();
                }
            });
            // The content is measured first so its width is known. The x offset, anchor width
            // minus popup width, lines up the popup's right edge with the anchor's: a 100 px
            // button and a 300 px popup give -200.
            popup.measureContent();
            popup.showAsDropDown(anchor, anchor.getWidth() - popup.getContentWidth(), 0);
            popup.slideIn(1);
            return;
        }
        GameMoreDialog dialog = new GameMoreDialog(this, gameId, 0);
        dialog.setListener(new GameMoreDialog.MoreDialogListener() {
            @Override
            public void onShare() {
            }

            @Override
            public void onFeedback() {
                openFeedback();
            }

            @Override
            public void onReload() {
                reload();
            }

            @Override
            public void onBind() {
                PhoneLoginActivity.start(BaseH5GameActivity.this, 1);
            }
        });
        dialog.show();
    }

    private void openFeedback() {
        // The feedback page is opened on the SDK's base URL with the current game id as a query
        // parameter.
        startActivity(new Intent(this, TransparentWebViewActivity.class)
                .putExtra("key_target_url", AppContextHolder.getBaseUrl() + "/feedback/index.html?game_id=" + gameId));
    }

    /** Ends the play session and frees the WebView. */
    public void releaseResources() {
        // The session ends first, so the play time is passed on even when there is no WebView.
        GameSessionManager.getInstance().endSession();
        if (webView != null) {
            // The bridge is removed and loading stopped before destroy. webView is then set to
            // null, so later evaluateJavascript calls do nothing.
            webView.removeJavascriptInterface("GameJs");
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /** The game's WebView as the game screens use it. */
    public static class GameWebView {
        /**
         * Each method forwards to the WebView given at construction.
         */
        private final WebView webView;

        /**
         * Package-private, so only code in this package creates one; initWebView does.
         */
        GameWebView(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }

        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void reload() {
            webView.reload();
        }

        public void setVisibility(int visibility) {
            webView.setVisibility(visibility);
        }
    }
}
