/*
 * Sends search_event rows for entering and leaving the search page, and a search row for each
 * query.
 */
package com.cmcm.cmgame.report;

/** Reports the search page: entering, leaving, and each search. */
public class SearchReporter {
    /**
     * ACTION_* values go to reportSearchEvent's action and SOURCE_* values go to reportSearch's
     * source.
     */
    public static final int ACTION_ENTER = 1;
    public static final int ACTION_LEAVE = 2;
    public static final int SOURCE_TEXT = 1;
    public static final int SOURCE_VOICE = 2;

    public void reportSearchEvent(String sessionId, int action) {
        ReportSender.send("search_event", "session_id", sessionId, "action", action);
    }

    /**
     * keywords, gameIds and gameNames are sent exactly as the caller formatted them.
     */
    public void reportSearch(String sessionId, int source, String keywords, String gameIds, String gameNames) {
        ReportSender.send("search", "session_id", sessionId, "source", source, "keywords", keywords,
                "game_ids", gameIds, "game_names", gameNames);
    }
}
