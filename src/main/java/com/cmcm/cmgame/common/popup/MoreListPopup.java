/*
 * Shows a small popup menu with refresh, feedback, exit and an optional login entry, passes each
 * tap to a MoreActionListener and then closes. The owner calls measureContent to get the bubble
 * size for placement, then calls slideIn with a side code once the popup is shown. Both slideIn
 * and slideOut take their offset from the content view's measured width. dismiss is overridden so
 * the first call plays the slide-out animation; the animation's end sets exitDone and calls
 * dismiss again, which then really closes the window.
 */
package com.cmcm.cmgame.common.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.ClickReporter;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.PreferencesUtils;

/**
 * 二级菜单栏
 */
public class MoreListPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Optional; every branch in onClick checks it for null, so without a listener a tap only
     * closes the menu.
     */
    private MoreActionListener listener;

    /**
     * Both sizes are filled only by measureContent and stay 0 until it is called.
     */
    private int contentWidth;   // 气泡宽度
    private int contentHeight;  // 气泡高度

    /**
     * Stored by slideIn and reused by slideOut so the menu leaves toward the side it came from.
     */
    private int slideDirection; // 动画方向：向左、向右
    /**
     * Set only when the slide-out animation ends; from then on dismiss closes the window directly.
     */
    private boolean exitDone;   // 收缩动画处理完毕

    public MoreListPopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cmgame_sdk_popup_window_more_list, null);

        setContentView(contentView);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        setupLoginItem(contentView);

        contentView.findViewById(R.id.cmgame_sdk_item_login).setOnClickListener(this);
        contentView.findViewById(R.id.cmgame_sdk_item_refresh).setOnClickListener(this);
        contentView.findViewById(R.id.cmgame_sdk_item_feedback).setOnClickListener(this);
        contentView.findViewById(R.id.cmgame_sdk_item_exit).setOnClickListener(this);

        // Style 0 turns off the window's own animations, so only the translation animators below
        // move the content.
        setOutsideTouchable(true);
        setAnimationStyle(0);
    }

    private void setupLoginItem(View contentView) {
        TextView loginTv = contentView.findViewById(R.id.cmgame_sdk_item_login_tv);
        // The login entry shows only when login is enabled; its label reads logged-in when a
        // masked mobile number is stored and login when that value is empty.
        if (AppContextHolder.isLoginEnabled()) {
            loginTv.setVisibility(View.VISIBLE);
            loginTv.setText(TextUtils.isEmpty(PreferencesUtils.getString("key_masked_mobile", "")) ?
                    R.string.cmgame_sdk_item_login : R.string.cmgame_sdk_item_logged);

            loginTv.setOnClickListener(this);
        } else {
            loginTv.setVisibility(View.GONE);
        }
    }

    /**
     * 展开动画
     * 1 从右侧滑入
     * 2 从左侧滑入
     * 其他值不平移
     */
    public void slideIn(int anchorAxis) {
        slideDirection = anchorAxis;
        View contentView = getContentView();
        // Animates from the side offset back to 0; with a measured width of 300 px, anchorAxis 1
        // starts at +300, anchorAxis 2 starts at -300, and any other value starts at 0, so nothing
        // moves.
        ObjectAnimator expand = ObjectAnimator.ofFloat(contentView, "translationX", getTranslateX(anchorAxis), 0)
                .setDuration(200L);
        expand.setInterpolator(new AccelerateInterpolator());
        expand.start();
    }

    private void slideOut() {
        View contentView = getContentView();
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(contentView, "translationX", 0, getTranslateX(slideDirection))
                .setDuration(200L);
        slideOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                exitDone = true;
                // This second call sees exitDone set and goes straight to PopupWindow's own
                // dismiss.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.start();
    }

    private int getTranslateX(int anchorAxis) {
        // Reads the measured width, so measureContent or a layout pass must come first; otherwise
        // the width is 0 and no slide is visible.
        return anchorAxis == 2 ? -getContentView().getMeasuredWidth() :
                anchorAxis == 1 ? getContentView().getMeasuredWidth() : 0;
    }

    public void measureContent() {
        // UNSPECIFIED lets the content take its natural size, which gives the bubble size without
        // a parent.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentWidth = getContentView().getMeasuredWidth();
        contentHeight = getContentView().getMeasuredHeight();
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.cmgame_sdk_item_refresh == id) {
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (R.id.cmgame_sdk_item_feedback == id) {
            if (listener != null) {
                listener.onFeedback();
            }
        } else if (R.id.cmgame_sdk_item_login == id || R.id.cmgame_sdk_item_login_tv == id) {
            new ClickReporter().report("\u53f3\u4e0a\u89d2\u53cd\u9988\u5165\u53e3", 2, "", "");
            if (listener != null) {
                listener.onLogin();
            }
        } else if (R.id.cmgame_sdk_item_exit == id) {
            if (listener != null) {
                listener.onExit();
            }
        }

        // Every tap, even on an unmatched id, ends by closing the menu through the animated
        // dismiss.
        dismiss();
    }

    @Override
    public void dismiss() {
        // The first call animates out, and the animator's end callback calls back in with exitDone
        // already set.
        if (exitDone) {
            super.dismiss();
        } else {
            slideOut();
        }
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setListener(MoreActionListener listener) {
        this.listener = listener;
    }

    // 二级菜单回调
    public interface MoreActionListener {
        void onRefresh();

        void onLogin();

        void onFeedback();

        void onExit();
    }
}
