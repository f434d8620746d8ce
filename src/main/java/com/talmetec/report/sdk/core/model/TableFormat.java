package com.talmetec.report.sdk.core.model;

/** One table of the schema file: its id, its name, and its fields in order with their types (int, long, string). */
public class TableFormat {
    public int id;
    public String name;
    /**
     * fields and types run in parallel: types[i] is the type of fields[i].
     */
    public String[] fields;
    public String[] types;
}
