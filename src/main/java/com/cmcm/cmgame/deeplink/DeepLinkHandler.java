package com.cmcm.cmgame.deeplink;

import android.content.Context;
import android.net.Uri;

/** Handles the deep links it can. */
public interface DeepLinkHandler {
    /**
     * Whether this handler takes the uri; handle then acts on it with the given context.
     */
    boolean canHandle(Uri uri);

    void handle(Context context, Uri uri);
}
