/*
 * Hosts a web page on a transparent background, showing a loading view until a page finishes and
 * then revealing the WebView. The start URL comes from the launching Intent, optionally tagged
 * with a source number. Links starting with http stay in this WebView, and any other scheme goes
 * to an external app through ACTION_VIEW. A JavaScript bridge gives the page this activity, and
 * the page can recolor the title bar through adjustTitleBarStyle. Lifecycle callbacks pause,
 * resume and destroy the WebView, and every resume calls the page's notifyPageActivated function.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.membership.BaseGameJs;
import com.cmcm.cmgame.membership.TitleBarStyleListener;

import java.util.HashMap;
import java.util.Map;

public class TransparentWebViewActivity extends BaseActivity implements TitleBarStyleListener {

    protected View loadingLayout;
    protected TextView messageText;
    protected View actionBar;
    protected TextView titleText;
    private View splitLine;
    protected ImageView backButton;
    protected WebView webView;
    /**
     * Null until the first link is handled in shouldOverrideUrlLoading; that first link URL is
     * then sent as the Referer for every later link. The initial loadUrl in initWebView never sets
     * it.
     */
    private String lastUrl;
    public static final String KEY_SOURCE = "source";
    /**
     * Set only in onPause, so onResume resumes the WebView only after a real pause and not on the
     * first resume after onCreate.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_activity_webview_transparent);
        loadingLayout = findViewById(R.id.loading_layout);
        messageText = findViewById(R.id.txv_message);
        webView = findViewById(R.id.web_view);
        actionBar = findViewById(R.id.cmgame_sdk_action_bar);
        backButton = findViewById(R.id.navigation_back_btn);
        splitLine = findViewById(R.id.viewSplitLine);
        titleText = findViewById(R.id.title_tv);
        // Must run after the findViewById calls, since it uses backButton, webView, loadingLayout
        // and messageText.
        initWebView();
    }

    protected void initWebView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Color 0 is fully transparent, so the activity's transparent background shows through the
        // page.
        webView.setBackgroundColor(0);
        showLoading();
        // The loading layout stays up until onPageFinished calls showWebContent.
        webView.loadUrl(getTargetUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page, including later navigations; nothing shows the
                // loading view again, so this only matters the first time.
                showWebContent();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // WebResourceError.getErrorCode needs API 23, so on older devices errors pass
                // without a log.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.error("TransprntWebActivity", "onReceivedError: " + error.getErrorCode());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 非 http 链接交给外部应用打开
                if (url.startsWith("http") || url.startsWith("https")) {

                    // 带上第一次加载的地址作为 Referer
                    if (lastUrl != null) {
                        // Example: the first tapped link A loads plainly and becomes lastUrl; a
                        // later tap on B loads B with header Referer: A.
                        Map<String, String> header = new HashMap<>();
                        header.put("Referer", lastUrl);
                        view.loadUrl(url, header);
                    } else {
                        view.loadUrl(url);
                        lastUrl = url;
                    }

                    // Returning true tells the WebView not to load the URL itself, because loadUrl
                    // was already called here.
                    return true;

                } else {
                    try {
                        // Example: a tel: link opens the dialer; if no app handles the scheme,
                        // startActivity throws and the error is only logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                        Log.e("TransprntWebActivity", "shouldOverrideUrlLoading: ", e);
                    }
                    // True in both branches, so the WebView never tries to load a non-http scheme
                    // itself.
                    return true;
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.debug("TransprntWebActivity", "onReceivedTitle: " + title);
                // Skips titles that start with http, which keeps the previous title when the
                // WebView reports a URL as the title; an empty or null title is still set and
                // clears the text.
                if (!TextUtils.isEmpty(title)) {
                    if (title.startsWith("http")) {
                        return;
                    }
                }
                titleText.setText(title);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // API 26 is where setSafeBrowsingEnabled became available.
        if (Build.VERSION.SDK_INT >= 26) {
            settings.setSafeBrowsingEnabled(false);
        }
        addJavascriptBridge();
    }

    protected String getTargetUrl() {
        int source = getIntent().getIntExtra(KEY_SOURCE, -1);
        return getIntent().getStringExtra("key_target_url")
                + (source > -1 ? ("?" + KEY_SOURCE + "=" + source) : "");
    }

    protected void addJavascriptBridge() {
        // The page reaches this object as window.CommonGameJS; getActivity hands it this activity.
        webView.addJavascriptInterface(new BaseGameJs() {
            @Override
            public Activity getActivity() {
                return TransparentWebViewActivity.this;
            }
        }, "CommonGameJS");
    }

    private void showLoading() {
        messageText.setText(R.string.cmgame_sdk_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the WebView laid out while the page loads behind the
        // loading view.
        webView.setVisibility(View.INVISIBLE);
    }

    private void showWebContent() {
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void adjustTitleBarStyle(String backgroundColor, String textColor) {
        adjustTitleBarStyle(backgroundColor, textColor, backButton, actionBar, titleText, splitLine);
        // After styling the bar's views, passes whether textColor is "dark" to applyTitleBarStyle.
        applyTitleBarStyle(backgroundColor, textColor.equals("dark"));
    }

    public static void adjustTitleBarStyle(String backgroundColor, String textColor, ImageView backButton
            , View actionBar, TextView titleText, View splitLine) {
        // textColor "dark" selects the light back icon, white title and a faint white split line;
        // any other value selects the dark icon, black title and a faint black line. A null
        // textColor throws NullPointerException.
        boolean isLight = textColor.equals("dark");
        backButton.setImageResource(isLight ? R.drawable.cmgame_sdk_navigation_back_btn_light : R.drawable.cmgame_sdk_navigation_back_btn_dark);
        // Color.parseColor throws IllegalArgumentException if backgroundColor is not a valid color
        // string.
        actionBar.setBackgroundColor(Color.parseColor(backgroundColor));
        titleText.setTextColor(isLight ? 0xFFFFFFFF : 0xFF000000);
        // Alpha 0x1A is about 10% opacity.
        splitLine.setBackgroundColor(Color.parseColor(isLight ? "#1Affffff" : "#1A000000"));
        // The bar is shown only once it has been styled.
        actionBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The back button and the system back key both walk the WebView's history before leaving
        // the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            if (webView != null) {
                webView.onResume();
            }
        }
        if (webView != null) {
            // Runs on every resume, including the first one right after onCreate.
            webView.evaluateJavascript("javascript:notifyPageActivated()", null);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy, while the activity is still valid.
            webView.destroy();
        }
        super.onDestroy();
    }

}
