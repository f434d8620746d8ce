package com.cmcm.cmgame.report;

/** Reports that a game of a list section was shown. */
public class SectionReporter {
    /**
     * One row per call; a null id or section goes out as an empty string.
     */
    public void report(String gameId, String section) {
        ReportSender.send("section", "game_id", gameId, "section", section);
    }
}
