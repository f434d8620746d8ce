package com.talmetec.report.sdk.core;

/** The user's analytics switch; the caller turns it off to stop the automatic service-active report. */
public class AnalyticsConfig {
    /**
     * Volatile, so a switch made on one thread shows on every other.
     */
    public static volatile boolean analyticsEnabled = true;

    public static boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }
}
