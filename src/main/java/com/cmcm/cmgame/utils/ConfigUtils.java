/*
 * Reads typed switches from the cloud config cache under function type 1. It also holds a same-day
 * test and an ad event report that tells the host's ad callback.
 */
package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.config.ConfigValueCache;
import com.cmcm.cmgame.IGameAdCallback;
import com.cmcm.cmgame.report.ReportSender;

import java.util.Calendar;

/** The SDK's switches from the cloud config (func_type 1; section: a game id, or "" for all games). */
public class ConfigUtils {
    public static final int FUNC_TYPE_SDK = 1;

    @SuppressWarnings("unchecked")
    public static <T> T getConfig(String section, String key, T def, Class<T> cls) {
        // The null default marks a key missing from the cache, and then def is returned unchanged.
        String value = ConfigValueCache.getString(FUNC_TYPE_SDK, section, key, null);
        if (value == null) {
            return def;
        }
        try {
            if (cls == Boolean.class || cls == boolean.class) {
                // Boolean.valueOf does not throw: "true" in any case gives true, and any other
                // text gives false.
                return (T) Boolean.valueOf(value);
            } else if (cls == Integer.class || cls == int.class) {
                return (T) Integer.valueOf(value);
            } else if (cls == Long.class || cls == long.class) {
                return (T) Long.valueOf(value);
            } else if (cls == Float.class || cls == float.class) {
                return (T) Float.valueOf(value);
            } else if (cls == String.class) {
                return (T) value;
            }
        } catch (NumberFormatException e) {
            // Text that isn't a number, such as "abc" read as an Integer, falls back to def; "12"
            // gives 12.
            return def;
        }
        // Types other than the five handled also return def.
        return def;
    }

    public static boolean isToday(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        // Compares year and day of year in the device's default time zone, so 23:59 and 00:01 the
        // next morning count as different days.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Reports what an ad did in a game (adType, action), and tells the host's ad callback. */
    public static void reportAdEvent(String gameId, int adType, int action) {
        ReportSender.send("ad_event", "game_id", gameId, "ad_type", adType, "action", action);
        IGameAdCallback callback = AppContextHolder.getGameAdCallback();
        if (callback != null) {
            callback.onGameAdAction(gameId, adType, action, null);
        }
    }
}
