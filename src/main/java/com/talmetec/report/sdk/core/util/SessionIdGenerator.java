/*
 * Returns a random UUID as 32 hex digits with the hyphens removed.
 */
package com.talmetec.report.sdk.core.util;

import java.util.UUID;

public class SessionIdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
