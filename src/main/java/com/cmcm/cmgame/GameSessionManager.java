package com.cmcm.cmgame;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.utils.AppContextHolder;

/**
 * Counts how long a game is played: from its start to its end, where a pause between two touches
 * counts for at most a minute. The host's play-time callback and the server get the seconds.
 */
public class GameSessionManager {
    /**
     * Caps the credit for one gap between touches: a 5-minute pause adds only 60000 ms.
     */
    static final long IDLE_MILLIS = 60 * 1000L;
    private static final GameSessionManager INSTANCE = new GameSessionManager();
    private String gameId;
    private long lastActive;
    private long playMillis;

    public static GameSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startSession(String url, String gameId) {
        // A session still running is closed and reported first, so starting a new game never drops
        // the previous one's time.
        endSession();
        this.gameId = gameId;
        lastActive = System.currentTimeMillis();
        playMillis = 0;
    }

    public synchronized void handleTouchEvent(MotionEvent event) {
        // Only the first finger down counts. Moves and lifts add nothing, and touches outside a
        // session are ignored.
        if (gameId != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touch();
        }
    }

    private void touch() {
        long now = System.currentTimeMillis();
        // Example: touches 20 s apart add 20000 ms, while touches 3 min apart add 60000 ms.
        playMillis += Math.min(now - lastActive, IDLE_MILLIS);
        lastActive = now;
    }

    /** Ends the running session, if any, and hands on its play time. */
    public synchronized void endSession() {
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        // The time since the last touch is counted, capped like any other gap, before reporting.
        touch();
        // Truncated: 59999 ms reports 59 seconds.
        int seconds = (int) (playMillis / 1000);
        IGamePlayTimeCallback callback = AppContextHolder.getGamePlayTimeCallback();
        if (callback != null) {
            callback.gamePlayTimeCallback(gameId, seconds);
        }
        GameDataRequest.reportPlayTime(gameId, seconds);
        // Cleared last, so a second endSession reports nothing. A null or empty id also reports
        // nothing.
        gameId = null;
    }
}
