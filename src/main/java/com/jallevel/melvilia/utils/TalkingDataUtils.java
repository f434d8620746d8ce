/*
 * Wraps the TalkingData game analytics calls for account, level, virtual currency, items, missions
 * and custom events. The account returned by setAccount is kept in a static field for later level
 * updates.
 */
package com.jallevel.melvilia.utils;

import android.app.Activity;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

/**
 * TalkingData 游戏统计
 */
public class TalkingDataUtils {
    /**
     * Stays null until setAccount runs, and setLevel depends on it.
     */
    private static TDGAAccount account;

    public static void setAccount(Activity activity, String userName) {
        account = TDGAAccount.setAccount(userName);
    }

    public static void setLevel(Activity activity, int level) {
        // Level calls made before setAccount are dropped silently, so set the account first.
        if (account != null) {
            account.setLevel(level);
        }
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        // Reports an amount of virtual currency given to the player, together with its reason.
        TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
    }

    public static void onPurchase(String item, int amount, double price) {
        TDGAItem.onPurchase(item, amount, price);
    }

    public static void onUse(String item, int amount) {
        TDGAItem.onUse(item, amount);
    }

    public static void onBegin(String missionId) {
        TDGAMission.onBegin(missionId);
    }

    public static void onCompleted(String missionId) {
        TDGAMission.onCompleted(missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TDGAMission.onFailed(missionId, cause);
    }

    public static void onEvent(String eventId, String label) {
        // The label goes under the fixed key "label" as the only entry of the event's parameter
        // map.
        Map<String, Object> map = new HashMap<>();
        map.put("label", label);
        TalkingDataGA.onEvent(eventId, map);
    }
}
