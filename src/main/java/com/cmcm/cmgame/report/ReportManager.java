/*
 * Sends game_show, game_click and keyword rows through ReportSender using one shared instance.
 * Show and click go through a private sender that lays out the same fields, so the two events
 * differ only in their name.
 */
package com.cmcm.cmgame.report;

import android.text.TextUtils;

import java.util.List;

/** Reports which games were shown and clicked where, and what was searched. */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    /** Where a game was shown: the page, its header, the list version, the list type and the position. */
    public static class ReportEvent {
        /**
         * Inside this class the simple name ReportEvent means this nested holder; the load-cost
         * ReportEvent class in the same package has to be written with its full name here.
         */
        public String page;
        public String headerTitle;
        public String version;
        public int type;
        public int position;

        /**
         * Stores the values as given, nulls included; the fields are public and can be changed
         * afterwards.
         */
        public ReportEvent(String page, String headerTitle, String version, int type, int position) {
            this.page = page;
            this.headerTitle = headerTitle;
            this.version = version;
            this.type = type;
            this.position = position;
        }
    }

    public void reportClick(String gameId, String keyword, List<String> tags, String page, String headerTitle,
                            String version, int type, int position) {
        send("game_click", gameId, keyword, tags, page, headerTitle, version, type, position);
    }

    public void reportShow(String gameId, String keyword, List<String> tags, String page, String headerTitle,
                           String version, int type, int position) {
        send("game_show", gameId, keyword, tags, page, headerTitle, version, type, position);
    }

    public void reportKeyword(String keyword, String page) {
        ReportSender.send("keyword", "keyword", keyword, "page", page);
    }

    /**
     * Tags are joined with commas, and null tags give an empty string. ReportSender turns null
     * strings into empty strings, so every row carries all eight fields.
     */
    private void send(String event, String gameId, String keyword, List<String> tags, String page,
                      String headerTitle, String version, int type, int position) {
        ReportSender.send(event, "game_id", gameId, "keyword", keyword,
                "tags", tags == null ? "" : TextUtils.join(",", tags), "page", page,
                "header_title", headerTitle, "version", version, "type", type, "position", position);
    }
}
