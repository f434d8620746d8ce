package com.cmcm.cmgame.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cmcm.cmgame.action.ActionRegistry;
import com.cmcm.cmgame.launcher.GameLauncher;

/** Opens a card's link: an action a card registered, a game, or else whatever the system opens the URI with. */
public class UriLauncher {

    public static void launch(Context context, Uri uri) {
        // A registered action wins over a game or system handler for the same link.
        if (ActionRegistry.dispatch(uri)) {
            return;
        }
        // Only a link that no action took gets this far.
        if (GameLauncher.canLaunch(uri.toString())) {
            GameLauncher.launch(context, uri.toString());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // nothing on the device opens this URI
        }
    }
}
