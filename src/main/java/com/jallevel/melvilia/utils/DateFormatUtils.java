/*
 * Formats a duration in seconds with US-locale digits.
 */
package com.jallevel.melvilia.utils;

import java.util.Locale;

public class DateFormatUtils {

    /**
     * 秒数转成 mm:ss，满一小时为 hh:mm:ss
     */
    public static String secondToTime(int seconds) {
        // For example, 3725 gives h 1, m 2 and s 5, so "01:02:05"; 125 gives "02:05".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
