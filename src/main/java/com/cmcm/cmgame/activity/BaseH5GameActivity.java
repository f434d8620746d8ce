package com.cmcm.cmgame.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.cmcm.cmgame.membership.BaseGameJs;

/**
 * Holds a game's WebView: its settings, the JS bridge, the error area, back key and release.
 */
public abstract class BaseH5GameActivity extends BaseActivity2 {
    protected String TAG = "gamesdk_h5";
    protected Context activityContext;
    protected String url;
    protected WebView webView;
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

    @Override
    protected void init() {
        activityContext = this;
    }

    @Override
    protected void initView() {
        if (webView == null) {
            initWebView();
        }
        loadingImage = findViewById(R.id.cmgame_sdk_image_view);
        errorArea = findViewById(R.id.cmgame_sdk_refresh_notify_view);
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
        if (webView == null) {
            return;
        }
        gameView = new GameWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                setRequestFailed(false);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                onWebViewPageFinished(pageUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    setRequestFailed(true);
                    showErrorArea(true);
                }
            }
        });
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
            webView.evaluateJavascript(js.startsWith("javascript:") ? js.substring(11) : js, null);
        }
    }

    public boolean isQuitDialogIsShowing() {
        return false;
    }

    /** Back closes the game. */
    public void handleBackKey() {
        finish();
    }

    /** Ends the play session and frees the WebView. */
    public void releaseResources() {
        GameSessionManager.getInstance().endSession();
        if (webView != null) {
            webView.removeJavascriptInterface("GameJs");
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /** The game's WebView as the game screens use it. */
    public static class GameWebView {
        private final WebView webView;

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
