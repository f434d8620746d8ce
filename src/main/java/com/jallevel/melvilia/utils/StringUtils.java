/*
 * Parses an int after trimming whitespace; null, non-numeric or out-of-range text gives 0.
 */
package com.jallevel.melvilia.utils;

public class StringUtils {

    /**
     * 不是数字时为 0
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
