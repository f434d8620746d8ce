/*
 * Builds one pop-up's preference keys by appending its id to a fixed prefix, so each pop-up keeps
 * its own count, last show time and dismissed flag; id 7 gives magic_popup_show_count_7.
 */
package com.cmcm.cmgame.magicdialog.rule;

/** The preference keys of what a pop-up did. */
public class PopupPrefKeys {
    public static String showCountKey(String popupId) {
        return "magic_popup_show_count_" + popupId;
    }

    public static String lastShowTimeKey(String popupId) {
        return "magic_popup_last_show_time_" + popupId;
    }

    public static String dismissedKey(String popupId) {
        return "magic_popup_dismissed_" + popupId;
    }
}
