/*
 * A single process-wide list of listeners that CubeView feeds with its visibility changes;
 * notifyVisibilityChanged() is package-private, so only code in this package can fire it.
 */
package com.cmcm.cmgame.common.view.cubeview;

import java.util.ArrayList;
import java.util.List;

/** Tells the cards when the game list is shown or hidden. */
public class CubeViewManager {
    private static final CubeViewManager instance = new CubeViewManager();
    private final List<CubeViewListener> listeners = new ArrayList<>();

    public interface CubeViewListener {
        void onVisibilityChanged(int visibility);
    }

    public static CubeViewManager getInstance() {
        return instance;
    }

    public void addListener(CubeViewListener listener) {
        // Adding a listener that is already present does nothing, so each listener gets one call
        // per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CubeViewListener listener) {
        listeners.remove(listener);
    }

    void notifyVisibilityChanged(int visibility) {
        // The loop iterates a copy, so a listener may add or remove listeners during its call
        // without a ConcurrentModificationException.
        for (CubeViewListener listener : new ArrayList<>(listeners)) {
            listener.onVisibilityChanged(visibility);
        }
    }
}
