package com.cmcm.cmgame.utils;

import android.text.TextUtils;

/** Checks of what the user typed. */
public class ValidationUtils {
    /** Whether the text is one or more ASCII digits. */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only ASCII 0–9 pass, so signs, spaces and other scripts' digits fail. There is no
            // length limit.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
