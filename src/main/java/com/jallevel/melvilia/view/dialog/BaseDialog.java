/*
 * Base dialog with a fixed style. Dialog.onCreate runs the superclass setup and then forwards to a
 * no-argument onCreate, where subclasses set their content view.
 */
package com.jallevel.melvilia.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.jallevel.melvilia.R;

/**
 * 无标题、透明背景的弹窗，子类在 onCreate() 里设置布局
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dy_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
    }

    protected abstract void onCreate();
}
