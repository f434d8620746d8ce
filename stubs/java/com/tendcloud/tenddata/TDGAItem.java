/* Stand-in for the TalkingData game analytics service (see TalkingDataGA): items. */
package com.tendcloud.tenddata;

public class TDGAItem {
    public static void onPurchase(String item, int number, double price) {
        TalkingDataGA.events.add("onPurchase " + item + " " + number + " " + price);
    }

    public static void onUse(String item, int number) {
        TalkingDataGA.events.add("onUse " + item + " " + number);
    }
}
