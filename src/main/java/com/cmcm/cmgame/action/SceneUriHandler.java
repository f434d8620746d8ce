package com.cmcm.cmgame.action;

import android.net.Uri;

/** Handles an action URI; true when it did. */
public interface SceneUriHandler {
    /**
     * Returning false lets ActionRegistry offer the URI to the next matching handler.
     */
    boolean handle(Uri uri);
}
