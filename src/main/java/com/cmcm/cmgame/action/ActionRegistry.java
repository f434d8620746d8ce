package com.cmcm.cmgame.action;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The handlers of action URIs (scheme://action?...) that cards register while they are shown. */
public class ActionRegistry {
    /**
     * Each entry is {scheme, action, handler}, and dispatch reads them by those indices.
     */
    private static final List<Object[]> handlers = new ArrayList<>();

    public static synchronized void register(String scheme, String action, SceneUriHandler handler) {
        // A handler is kept only once. Registering it again moves it to the new scheme and action,
        // at the end of the list.
        unregister(handler);
        handlers.add(new Object[]{scheme, action, handler});
    }

    public static synchronized void unregister(SceneUriHandler handler) {
        // The loop runs backward so that removing an entry does not skip the one after it.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            // Compared by identity, not equals.
            if (handlers.get(i)[2] == handler) {
                handlers.remove(i);
            }
        }
    }

    /** Offers the URI to each handler registered for its scheme and action until one handles it. */
    public static boolean dispatch(Uri uri) {
        List<Object[]> matching = new ArrayList<>();
        // Only the copy is made under the lock. Handlers run outside it, so one may register or
        // unregister while handling.
        synchronized (ActionRegistry.class) {
            for (Object[] entry : handlers) {
                if (entry[0].equals(uri.getScheme()) && entry[1].equals(uri.getHost())) {
                    matching.add(entry);
                }
            }
        }
        // Registration order decides which handler is asked first.
        for (Object[] entry : matching) {
            if (((SceneUriHandler) entry[2]).handle(uri)) {
                return true;
            }
        }
        return false;
    }
}
