/*
 * A FrameLayout that, once inflate is called with the hosting activity, fills itself with a
 * CubeView loading the main scene. It also keeps that activity in a static weak reference for
 * getActivity. Until inflate runs, the view is empty and getActivity returns null.
 */
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cmcm.cmgame.common.view.cubeview.CubeView;

import java.lang.ref.WeakReference;

/** The game list view a host's layout holds: the cards of the SDK's main scene. */
public class GameView extends FrameLayout {

    /**
     * Weak, so this static field does not keep a finished activity alive. Each inflate overwrites
     * it, so the last activity wins.
     */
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
        CubeView cubeView = new CubeView(activity, null);
        addView(cubeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cubeView.loadScene("main");
    }
}
