/* Stand-in for the TalkingData game analytics service (behind TalkingDataUtils): keeps and prints each call. */
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
    /** Every call, as "name arg ...", oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(String eventId, Map<String, Object> values) {
        record("onEvent " + eventId + " " + values);
    }

    static void record(String event) {
        events.add(event);
        System.out.println("TalkingData: " + event);
    }
}
