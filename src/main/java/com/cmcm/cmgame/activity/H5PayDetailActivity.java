/*
 * Opens a payment page in the web view inherited from BaseH5GameActivity. init takes the page url
 * and title from the launch intent. initView then sets the title bar and back button and loads
 * that url, and reload repeats the same load. finish always sets result code 1000 before closing,
 * so every path through it reports that code to the caller.
 */
package com.cmcm.cmgame.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.log.LogUtils;

public class H5PayDetailActivity extends BaseH5GameActivity {

    private TextView titleView;
    private String payTitle;

    @Override
    public int getContentViewRsId() {
        return R.layout.cmgame_sdk_activity_h5_pay_detail_layout;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("ext_pay_url");
            payTitle = intent.getStringExtra("ext_pay_title");
        } else {
            // Without an intent there is no url to load, so the screen closes.
            finish();
        }
    }

    @Override
    public void onWebViewPageFinished(String url) {

    }

    @Override
    public void initView() {
        super.initView();
        titleView = (TextView) findViewById(R.id.cmgame_sdk_action_bar_title);
        // A null or empty title falls back to a fixed default label.
        if (TextUtils.isEmpty(payTitle)) {
            titleView.setText("支付");
        } else {
            titleView.setText(payTitle);
        }
        //返回按钮
        ImageView back = (ImageView) findViewById(R.id.cmgame_sdk_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5PayDetailActivity.this.finish();
            }
        });

        loadPage(false);
    }

    private void loadPage(boolean isReload) {
        // The error area is hidden before each load; isReload only changes the logged text, not
        // the load itself.
        showErrorArea(false);
        LogUtils.debug(TAG, "reload isReload: " + isReload + " mUrl: " + url);
        webView.loadUrl(url);
    }

    @Override
    public void reload() {
        if (webView == null) {
            return;
        }
        loadPage(true);
    }

    @Override
    public void finish() {
        setResult(1000);
        super.finish();
    }
}
