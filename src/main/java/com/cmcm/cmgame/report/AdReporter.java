package com.cmcm.cmgame.report;

/** Reports the remove-ads entry: 1 shown, 2 clicked, and where. */
public class AdReporter {
    public static void reportAction(byte action, byte source) {
        // Action and source are bytes, so they are sent as small numbers, such as 1 for shown.
        ReportSender.send("remove_ad", "action", action, "source", source);
    }
}
