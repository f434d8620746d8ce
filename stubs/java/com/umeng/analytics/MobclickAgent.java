/* Stand-in for Umeng analytics (the event service behind EventUtils): keeps and prints each event it was given. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Every event, as "id" or "id {key=value, ...}", oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId + " " + map);
    }

    private static void record(String event) {
        events.add(event);
        System.out.println("Umeng event: " + event);
    }
}
