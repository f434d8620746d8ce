/*
 * Template for activities: onCreate sets the content to the subclass's getLayoutId() layout and
 * only then calls initView(), so views from that layout can already be looked up there.
 */
package com.jallevel.melvilia.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public Activity getActivity() {
        return this;
    }
}
