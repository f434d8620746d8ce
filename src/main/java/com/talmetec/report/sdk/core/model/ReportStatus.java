/*
 * Three named states, OPEN, CLOSED and SAVE_ONLY, with no fields or methods.
 */
package com.talmetec.report.sdk.core.model;

public enum ReportStatus {
    OPEN, CLOSED, SAVE_ONLY
}
