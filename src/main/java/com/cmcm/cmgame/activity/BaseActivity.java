/*
 * A template activity whose hooks are all empty here, so a subclass overrides only the steps it
 * needs. A zero layout id skips setContentView, which lets a subclass build its view another way.
 * It also implements OnClickListener with an empty onClick, and applyTitleBarStyle colours the
 * status bar on request.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * The SDK's screens: the content view, then init, initView, setListeners and loadData, in that order.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContentViewRsId() != 0) {
            setContentView(getContentViewRsId());
        }
        init();
        initView();
        setListeners();
        loadData();
    }

    /**
     * Zero means onCreate sets no layout.
     */
    protected int getContentViewRsId() {
        return 0;
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void setListeners() {
    }

    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
    }

    /** Colours the status bar; a light bar gets dark icons. */
    protected void applyTitleBarStyle(String bgColor, boolean isLight) {
        // An unparseable colour string returns here and leaves both the bar colour and the icon
        // flags unchanged.
        try {
            getWindow().setStatusBarColor(Color.parseColor(bgColor));
        } catch (IllegalArgumentException e) {
            return;
        }
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; all other system UI flags are kept.
        decor.setSystemUiVisibility(isLight ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
