package com.cmcm.cmgame.action;

import android.net.Uri;
import android.text.TextUtils;

public class ActionUriUtils {

    /** A link a card can open: a URI with a scheme. */
    public static boolean isValidUri(String uri) {
        // Any scheme passes, http as well as an action scheme. Null and empty strings fail.
        return !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(Uri.parse(uri).getScheme());
    }
}
