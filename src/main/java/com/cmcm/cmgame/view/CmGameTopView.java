/*
 * Stores the settings of a host-supplied floating view. The view and its click callback are fixed
 * at construction. The screen-event callback, layout params, drag flag and show-after-game flag
 * are plain mutable fields with getters and setters. The class does no work of its own; it only
 * keeps these values for whoever reads them.
 */
package com.cmcm.cmgame.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The host's floating view over a game screen (CmGameSdk.setMoveView): the view, where it sits,
 * whether it can be dragged, and who is told about its clicks, drags and touches on the game.
 */
public class CmGameTopView {
    private final View view;
    private final CmViewClickCallback clickCallback;
    /**
     * Stays null until setScreenCallback is called, so readers must allow for null.
     */
    private ScreenEventCallback screenCallback;
    /**
     * Null until set; nothing here gives a default placement.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Both boolean flags start as false until their setters are called.
     */
    private boolean moveEnable;
    private boolean needShowAfterGameShow;

    public interface CmViewClickCallback {
        void onClick(View v);
    }

    public interface ScreenEventCallback {
        void onViewVisible();

        void onScreenTouch(MotionEvent ev);

        void onDrag(MotionEvent ev);
    }

    /**
     * Both arguments are stored as given; neither is checked for null.
     */
    public CmGameTopView(View view, CmViewClickCallback clickCallback) {
        this.view = view;
        this.clickCallback = clickCallback;
    }

    public View getView() {
        return view;
    }

    public CmViewClickCallback getClickCallback() {
        return clickCallback;
    }

    public ScreenEventCallback getScreenCallback() {
        return screenCallback;
    }

    public void setScreenCallback(ScreenEventCallback screenCallback) {
        this.screenCallback = screenCallback;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public boolean isMoveEnable() {
        return moveEnable;
    }

    public void setMoveEnable(boolean moveEnable) {
        this.moveEnable = moveEnable;
    }

    public boolean isNeedShowAfterGameShow() {
        return needShowAfterGameShow;
    }

    public void setNeedShowAfterGameShow(boolean needShowAfterGameShow) {
        this.needShowAfterGameShow = needShowAfterGameShow;
    }
}
