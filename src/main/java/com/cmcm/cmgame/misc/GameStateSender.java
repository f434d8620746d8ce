/*
 * Sends game_state rows for launch, touch-down and pause through one shared instance. The launch
 * call remembers the game id and a later pause reuses it; touch events carry their own id and
 * leave it unchanged.
 */
package com.cmcm.cmgame.misc;

import android.view.MotionEvent;

import com.cmcm.cmgame.report.ReportSender;

/** Tells the report server of a game's launch, the player's taps and the game going to the background. */
public class GameStateSender {
    private static final GameStateSender INSTANCE = new GameStateSender();
    /**
     * Null until sendGameLaunch runs; a pause sent before then reports the id as an empty string.
     */
    private String gameId;

    public static GameStateSender getInstance() {
        return INSTANCE;
    }

    public void sendGameLaunch(String gameId) {
        this.gameId = gameId;
        ReportSender.send("game_state", "game_id", gameId, "state", "launch");
    }

    public void sendTouchEvent(MotionEvent event, String gameId) {
        // Only the first finger down counts, so one tap sends one row and moves send none.
        // Coordinates are cut to whole pixels relative to the view that got the event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ReportSender.send("game_state", "game_id", gameId, "state", "touch",
                    "x", (int) event.getX(), "y", (int) event.getY());
        }
    }

    public void sendGamePause() {
        ReportSender.send("game_state", "game_id", gameId, "state", "pause");
    }
}
