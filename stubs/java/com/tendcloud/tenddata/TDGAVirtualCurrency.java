/* Stand-in for the TalkingData game analytics service (see TalkingDataGA): virtual currency. */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
    public static void onReward(double amount, String reason) {
        TalkingDataGA.events.add("onReward " + amount + " " + reason);
    }
}
