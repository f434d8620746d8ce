package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/** The game list view a host's layout holds. */
public class GameView extends FrameLayout {

    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Activity getActivity() {
        return activityRef.get();
    }

    public void inflate(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
