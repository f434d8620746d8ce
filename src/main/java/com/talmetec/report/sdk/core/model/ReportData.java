package com.talmetec.report.sdk.core.model;

import android.content.ContentValues;

/** One report row: the table it belongs to, its values, and its type (1-8), which decides how it is sent. */
public class ReportData {
    public String tableName;
    public ContentValues values;
    /**
     * Reads 0, outside 1-8, if never set.
     */
    public int type;
}
