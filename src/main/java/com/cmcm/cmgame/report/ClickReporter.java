package com.cmcm.cmgame.report;

/** Reports a click in a game's menus. */
public class ClickReporter {
    public void report(String gameId, int action, String name, String extra) {
        // The arguments go into the menu_click row as name, value pairs.
        ReportSender.send("menu_click", "game_id", gameId, "action", action, "name", name, "extra", extra);
    }
}
