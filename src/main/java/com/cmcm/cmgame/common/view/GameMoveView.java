/*
 * Hosts a CmGameTopView's view inside this frame. setCmGameTopView() moves the view here, wires
 * its click and drag handling and sets its starting visibility. show() later makes the view
 * visible and tells the screen callback, and release() drops everything. Dragging shifts the
 * view's translation by the raw pointer delta between touch events. The topView field is shared by
 * all three methods, so show() does nothing before setCmGameTopView() or after release().
 */
package com.cmcm.cmgame.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.cmgame.view.CmGameTopView;

/** Holds the host's floating view over the game; it can be dragged when the host allows it. */
public class GameMoveView extends FrameLayout {
    private CmGameTopView topView;
    /**
     * The raw screen position of the last touch event handled, which is the base for the next
     * move's delta.
     */
    private float lastX;
    private float lastY;

    public GameMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCmGameTopView(final CmGameTopView topView) {
        this.topView = topView;
        final View view = topView.getView();
        // A view can have only one parent, and addView throws if it already has one, so the view
        // is first detached from any previous parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The host's layout params are used when given; otherwise the view wraps its content.
        LayoutParams params = topView.getLayoutParams() != null ? topView.getLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        if (topView.getClickCallback() != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    topView.getClickCallback().onClick(v);
                }
            });
        }
        if (topView.isMoveEnable()) {
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return drag(v, event);
                }
            });
        }
        // A view meant to appear only after the game shows starts GONE and waits for show().
        view.setVisibility(topView.isNeedShowAfterGameShow() ? View.GONE : View.VISIBLE);
    }

    private boolean drag(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning false on DOWN leaves the event unconsumed, so the view's own touch
            // handling, including its click listener, still sees the press.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view's own coordinates shift as it moves;
                // for example, lastX 100 and a move to raw X 130 add 30 px to translationX.
                v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (topView.getScreenCallback() != null) {
                    topView.getScreenCallback().onDrag(event);
                }
                // Returning true takes the move for dragging, and the screen callback gets each
                // move event.
                return true;
            default:
                return false;
        }
    }

    /** Shows the host's view once the game itself shows. */
    public void show() {
        if (topView == null) {
            return;
        }
        topView.getView().setVisibility(View.VISIBLE);
        if (topView.getScreenCallback() != null) {
            topView.getScreenCallback().onViewVisible();
        }
    }

    public void release() {
        removeAllViews();
        topView = null;
    }
}
