/*
 * A LinkedHashMap subtype that adds nothing; it keeps entries in insertion order.
 */
package com.talmetec.report.sdk.core.util;

import java.util.LinkedHashMap;

public class SchemaMap<K, V> extends LinkedHashMap<K, V> {
}
