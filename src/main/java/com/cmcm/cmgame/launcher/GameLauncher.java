/*
 * Turns a card target into a Uri, wrapping a bare id into a cmgame game link, and hands it to the
 * first handler that accepts it. canLaunch runs the same lookup without launching anything.
 */
package com.cmcm.cmgame.launcher;

import android.content.Context;
import android.net.Uri;

import com.cmcm.cmgame.deeplink.DeepLinkHandler;
import com.cmcm.cmgame.deeplink.handler.GameDeepLinkHandler;

/**
 * Starts what a card's target names: a deep link such as cmgame://game?game_id=.., a game URL
 * carrying game_id=.., or a bare game id.
 */
public class GameLauncher {
    /**
     * Checked in order; the first handler that accepts a Uri wins.
     */
    private static final DeepLinkHandler[] HANDLERS = {new GameDeepLinkHandler()};

    public static boolean canLaunch(String target) {
        return handlerFor(toUri(target)) != null;
    }

    public static void launch(Context context, String target) {
        Uri uri = toUri(target);
        DeepLinkHandler handler = handlerFor(uri);
        // When no handler accepts the Uri, launch does nothing.
        if (handler != null) {
            handler.handle(context, uri);
        }
    }

    private static Uri toUri(String target) {
        if (target == null) {
            // A null target becomes the empty Uri.
            return Uri.EMPTY;
        }
        Uri uri = Uri.parse(target);
        return uri.getScheme() != null ? uri : Uri.parse("cmgame://game?game_id=" + target);
    }

    private static DeepLinkHandler handlerFor(Uri uri) {
        for (DeepLinkHandler handler : HANDLERS) {
            // Opaque URIs such as mailto: are refused before canHandle is called, so handlers only
            // see URIs whose query can be read.
            if (uri.isHierarchical() && handler.canHandle(uri)) {
                return handler;
            }
        }
        return null;
    }
}
