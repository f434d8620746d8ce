/*
 * Runs a 60-second countdown on the button. startCountDown saves the label, disables the button
 * and shows the seconds left. stop cancels the timer, restores the label and enables the button,
 * whether the timer finished or the view was detached.
 */
package com.cmcm.cmgame.common.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/** A button that, once started, stays disabled for 60 seconds and shows the seconds left, then offers itself again. */
public class CountDownButton extends Button {
    private static final long SECONDS = 60;
    private CharSequence label;
    private CountDownTimer timer;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // A running countdown ignores further starts.
        if (timer != null) {
            return;
        }
        // Saved so stop can put the original text back.
        label = getText();
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59001 ms left shows "60s", and 1000 ms shows "1s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stop();
            }
        }.start();
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(label);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels the timer so it no longer ticks on a view that is gone.
        stop();
        super.onDetachedFromWindow();
    }
}
