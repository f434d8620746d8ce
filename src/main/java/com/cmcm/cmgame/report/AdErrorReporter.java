package com.cmcm.cmgame.report;

/** Reports an ad that failed to load or show. */
public class AdErrorReporter {
    public static void reportError(String where, int code, String message) {
        // Sends one ad_error row per failure, with its fields as name, value pairs.
        ReportSender.send("ad_error", "where", where, "code", code, "message", message);
    }
}
