/*
 * Shows a non-cancelable reward dialog that loads an express banner ad into its container and
 * offers an award button and a close button. The static show method creates the dialog and passes
 * it to DialogSafeUtils. Each button dismisses the dialog before calling its optional listener.
 */
package com.jallevel.melvilia.view.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.jallevel.melvilia.R;
import com.jallevel.melvilia.utils.DialogSafeUtils;
import com.jallevel.melvilia.utils.csj.TTAdHelper;

/**
 * 领奖弹窗：中间是穿山甲模板横幅广告，点“领取奖励”或关闭
 */
public class BannerDialog extends BaseDialog {
    private final Activity activity;
    private final View.OnClickListener awardListener;
    private final View.OnClickListener closeListener;

    /**
     * The constructor is private, so instances come only from show.
     */
    private BannerDialog(Activity activity, View.OnClickListener awardListener, View.OnClickListener closeListener) {
        super(activity);
        this.activity = activity;
        this.awardListener = awardListener;
        this.closeListener = closeListener;
    }

    public static void show(Activity activity, String json, View.OnClickListener awardListener, View.OnClickListener closeListener) {
        DialogSafeUtils.showDialogSafely(activity, new BannerDialog(activity, awardListener, closeListener));
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_banner_layout);
        // Back presses and outside touches can't close the dialog, so only the two buttons end it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        FrameLayout container = findViewById(R.id.banner_container);
        findViewById(R.id.award_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with this dialog already closing.
                dismiss();
                if (awardListener != null) {
                    awardListener.onClick(v);
                }
            }
        });
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        // Ad events are only logged, and the buttons work whether or not the banner loads.
        TTAdHelper.loadExpressBannerAd(activity, container, new TTAdHelper.OnVideoCallback() {
            @Override
            public void onVideoCallback(String event, String msg) {
                Log.i("json", "banner " + event + " " + msg);
            }
        });
    }
}
