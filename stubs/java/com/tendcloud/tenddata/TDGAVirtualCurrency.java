/* Stand-in for the TalkingData game analytics service (see TalkingDataGA): virtual currency. */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
    public static void onReward(double amount, String reason) {
        TalkingDataGA.record("onReward " + amount + " " + reason);
    }
}
