package com.cmcm.cmgame.home;

import java.util.ArrayList;
import java.util.List;

/** Tells the game list's views when what is on screen may have changed (a scroll, a layout, the list shown again). */
public class HomeManager {
    private static final HomeManager instance = new HomeManager();
    private final List<HomeListener> listeners = new ArrayList<>();

    public static HomeManager getInstance() {
        return instance;
    }

    public interface HomeListener {
        void onVisibilityChanged();
    }

    public void registerListener(HomeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(HomeListener listener) {
        listeners.remove(listener);
    }

    public void notifyVisibilityChanged() {
        for (HomeListener listener : new ArrayList<>(listeners)) {
            listener.onVisibilityChanged();
        }
    }
}
