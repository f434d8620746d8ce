/*
 * Chooses an A/B test group for a keyword by reading the key_ratio value stored under func_type 3
 * with the keyword as section, and falls back to TYPE_NORMAL when the keyword or that value is
 * empty.
 */
package com.cmcm.cmgame.abtest;

import android.text.TextUtils;

import com.cmcm.cmgame.config.ConfigValueCache;

/**
 * abtest 管理
 */
public class AbTestManager {

    public static AbTestType getTestType(String keyword, boolean isBiggerLevel) {
        if (TextUtils.isEmpty(keyword)) {
            return AbTestType.TYPE_NORMAL;
        }
        String keyRatios = ConfigValueCache.getString(3, keyword, "key_ratio", "");
        if (TextUtils.isEmpty(keyRatios)) {
            return AbTestType.TYPE_NORMAL;
        }

        //为true时按关键字缓存抽签结果，否则每次直接随机
        if (isBiggerLevel) {
            return AbTestRatio.getType(keyword, keyRatios);
        } else {
            return AbTestRatio.getRandomType(keyRatios);
        }
    }
}
