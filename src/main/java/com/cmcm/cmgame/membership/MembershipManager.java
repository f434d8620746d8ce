/*
 * Opens the SDK server's membership page in a transparent web screen on top of the caller's
 * activity.
 */
package com.cmcm.cmgame.membership;

import android.app.Activity;
import android.content.Intent;

import com.cmcm.cmgame.activity.TransparentWebViewActivity;
import com.cmcm.cmgame.utils.AppContextHolder;

/** Offers the membership: the SDK server's membership page over the current screen. */
public class MembershipManager {
    /**
     * The caller's source code travels under TransparentWebViewActivity.KEY_SOURCE for the web
     * screen to read.
     */
    public static void showMembershipDialog(Activity activity, int source) {
        activity.startActivity(new Intent(activity, TransparentWebViewActivity.class)
                .putExtra("key_target_url", AppContextHolder.getBaseUrl() + "/xyx_sdk/member/dialog")
                .putExtra(TransparentWebViewActivity.KEY_SOURCE, source));
    }
}
