package com.cmcm.cmgame.home;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Tells the game list's views when what is on screen may have changed (a scroll, a layout, the list shown again). */
public class HomeManager {
    private static final HomeManager instance = new HomeManager();
    /**
     * There is no locking. The view attach and detach callbacks that change this list run on the
     * main thread.
     */
    private final List<HomeListener> listeners = new ArrayList<>();

    public static HomeManager getInstance() {
        return instance;
    }

    public interface HomeListener {
        void onVisibilityChanged();
    }

    public void registerListener(HomeListener listener) {
        // A listener added twice is kept once, so a single unregister removes it completely.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(HomeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Keeps the listener registered only while the view is in a window, so the views of a list or
     * screen that goes away without recycling them leave the manager too.
     */
    public void registerWhileAttached(View view, final HomeListener listener) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                registerListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unregisterListener(listener);
            }
        });
    }

    public void notifyVisibilityChanged() {
        // Iterates over a copy, so a listener may unregister itself or others while being told.
        for (HomeListener listener : new ArrayList<>(listeners)) {
            listener.onVisibilityChanged();
        }
    }
}
