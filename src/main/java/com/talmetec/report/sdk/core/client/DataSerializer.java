package com.talmetec.report.sdk.core.client;

import android.content.ContentValues;

import com.talmetec.report.sdk.core.model.TableFormat;
import com.talmetec.report.sdk.core.util.SchemaMap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Writes one row in its table's format: the table id (2 bytes), then each field in the format's order, little
 * endian: int 4 bytes, long 8 bytes, string a 2-byte length and its UTF-8 bytes. A field the row lacks is 0 or
 * empty ("lang" takes the current locale); a value that doesn't fit its type, or an unknown table, gives null.
 */
public class DataSerializer {
    private static final DataSerializer INSTANCE = new DataSerializer();
    public volatile SchemaMap<String, TableFormat> formatMap;
    private volatile Map<Integer, TableFormat> formatsById = new HashMap<>();
    /**
     * Read once here. reload() picks up a locale that changed later.
     */
    private volatile String lang = Locale.getDefault().toString();

    public static DataSerializer getInstance() {
        return INSTANCE;
    }

    /** Takes the formats of formatMap by id and the current locale. */
    public void reload() {
        // Builds a fresh map and swaps it in whole, so serializeById never sees a half-filled one.
        Map<Integer, TableFormat> byId = new HashMap<>();
        if (formatMap != null) {
            for (TableFormat format : formatMap.values()) {
                // When two tables share an id, the later one in formatMap wins.
                byId.put(format.id, format);
            }
        }
        formatsById = byId;
        lang = Locale.getDefault().toString();
    }

    public byte[] serialize(String table, ContentValues values) {
        SchemaMap<String, TableFormat> formats = formatMap;
        return formats == null || table == null ? null : write(formats.get(table), values);
    }

    public byte[] serializeById(int id, ContentValues values) {
        return write(formatsById.get(id), values);
    }

    private byte[] write(TableFormat format, ContentValues values) {
        if (format == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        number(out, format.id, 2);
        for (int i = 0; i < format.fields.length; i++) {
            String field = format.fields[i];
            // A key present with a null value counts as missing and takes the default.
            boolean given = values.containsKey(field) && values.get(field) != null;
            if ("string".equals(format.types[i])) {
                String text = given ? values.getAsString(field) : "lang".equals(field) ? lang : "";
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                // The length goes out in 2 bytes, so 65535 is the most it can state.
                if (bytes.length > 65535) {
                    return null;
                }
                number(out, bytes.length, 2);
                out.write(bytes, 0, bytes.length);
                continue;
            }
            // getAsLong gives null for text that isn't a number, which ends the row below.
            Long value = given ? values.getAsLong(field) : Long.valueOf(0);
            boolean isInt = "int".equals(format.types[i]);
            // An int field must survive the cast: 3000000000 fails, and -5 passes.
            if (value == null || isInt && value != value.intValue()) {
                return null;
            }
            number(out, value, isInt ? 4 : 8);
        }
        return out.toByteArray();
    }

    private static void number(ByteArrayOutputStream out, long value, int size) {
        for (int i = 0; i < size; i++) {
            // Little endian: 0x0102 in 2 bytes gives 02 01. Bytes above size are dropped.
            out.write((int) (value >> (8 * i)) & 255);
        }
    }
}
