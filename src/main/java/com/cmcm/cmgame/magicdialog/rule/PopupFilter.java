/*
 * Decides from stored preferences whether a pop-up is held back. It checks in order for a missing
 * item, a recorded dismissal, the show count reaching max_times, and a last show within interval
 * seconds; the first hit returns true.
 */
package com.cmcm.cmgame.magicdialog.rule;

import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.intercept.context.PopupContext;
import com.cmcm.cmgame.utils.PreferencesUtils;

/** Whether a pop-up may not show now: unknown, dismissed once, shown its times, or shown too lately. */
public class PopupFilter {
    public static boolean isBlocked(PopupContext context) {
        PopItemBean item = context.getPopItem();
        if (item == null) {
            return true;
        }
        String id = item.getPopups_id();
        if (PreferencesUtils.getBoolean(PopupPrefKeys.dismissedKey(id), false)) {
            return true;
        }
        // A max_times of 0 skips the cap. With max_times 3 and a stored count of 3, the pop-up is
        // blocked.
        if (item.getMax_times() > 0 && PreferencesUtils.getInt(PopupPrefKeys.showCountKey(id), 0) >= item.getMax_times()) {
            return true;
        }
        long last = PreferencesUtils.getLong(PopupPrefKeys.lastShowTimeKey(id), 0);
        // A stored time of 0 means never shown. interval is in seconds, so 60 gives 60000 ms: a
        // pop-up shown 30000 ms ago is blocked, and one shown 61000 ms ago is not.
        return last > 0 && System.currentTimeMillis() - last < item.getInterval() * 1000;
    }
}
