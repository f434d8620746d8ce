package com.talmetec.report.sdk.core.client;

import android.content.Context;

import com.talmetec.report.sdk.core.model.TableFormat;
import com.talmetec.report.sdk.core.util.LogUtils;
import com.talmetec.report.sdk.core.util.SchemaMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the table formats of the schema file (the asset kfmt.dat when no stream is given): one table a line,
 * "id name field:type ...", types int, long and string; blank lines and lines starting with # are skipped.
 */
public class DatFileLoader {
    public final SchemaMap<String, TableFormat> formatMap = new SchemaMap<>();

    public DatFileLoader(Context context, InputStream stream) {
        try {
            // The asset is opened only when no stream is given. A missing asset lands in the catch
            // below, leaving formatMap empty.
            InputStream in = stream != null ? stream : context.getAssets().open("kfmt.dat");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // For example, "3 login uid:string ts:long" gives id 3, name login, and fields uid
                // and ts.
                String[] parts = line.split("\\s+");
                TableFormat format = new TableFormat();
                format.id = Integer.parseInt(parts[0]);
                format.name = parts[1];
                format.fields = new String[parts.length - 2];
                format.types = new String[parts.length - 2];
                for (int i = 2; i < parts.length; i++) {
                    String[] field = parts[i].split(":");
                    format.fields[i - 2] = field[0];
                    format.types[i - 2] = field[1];
                }
                // A later line with the same name replaces the table but keeps its first position.
                formatMap.put(format.name, format);
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.warn("schema file not read: " + e);
        }
    }
}
