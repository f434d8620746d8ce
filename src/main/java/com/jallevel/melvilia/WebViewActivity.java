/*
 * Shows the URL passed in the "url" extra in a full-screen WebView with JavaScript and DOM storage
 * on. launch() builds that intent from a calling activity.
 */
package com.jallevel.melvilia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页
 */
public class WebViewActivity extends Activity {
    private WebView webView;

    public static void launch(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView's resources are released while the
        // activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
