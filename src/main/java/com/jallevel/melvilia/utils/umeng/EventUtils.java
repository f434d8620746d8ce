/*
 * Sends named analytics events through MobclickAgent using the application context, optionally
 * with string attributes.
 */
package com.jallevel.melvilia.utils.umeng;

import com.jallevel.melvilia.FeedPigApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟统计事件
 */
public class EventUtils {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(FeedPigApp.getApp(), eventId);
    }

    public static void onEvent(String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(FeedPigApp.getApp(), eventId, map);
    }
}
