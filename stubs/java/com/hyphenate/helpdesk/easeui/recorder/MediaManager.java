/* Stand-in for the Easemob customer-service SDK (com.hyphenate, see ChatClient). */
package com.hyphenate.helpdesk.easeui.recorder;

import android.media.MediaPlayer;

public class MediaManager {
    private static MediaPlayer player;

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
