/*
 * Sends gamemoneysdk_game_exit rows from fields kept on the tracker. The setters chain and keep
 * their values between reports, report() sends all five fields, and reportEvent sets four of them
 * and reports in one call.
 */
package com.cmcm.cmgame.report;

/**
 * The exit dialogs' report: what happened (1 shown, 2 game picked, 3 quit, 4 cancel), in which
 * layout, for which game, at which place and in which scene.
 */
public class ReportTracker {
    private byte eventType;
    private byte sourceType;
    private int position;
    /**
     * Starts empty rather than null; setGameName(null) stores null, which ReportSender sends as an
     * empty string.
     */
    private String gameName = "";
    private byte scene;

    public ReportTracker setEventType(byte eventType) {
        this.eventType = eventType;
        return this;
    }

    public ReportTracker setSourceType(byte sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public ReportTracker setPosition(int position) {
        this.position = position;
        return this;
    }

    public ReportTracker setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public ReportTracker setScene(byte scene) {
        this.scene = scene;
        return this;
    }

    public void reportEvent(byte eventType, byte sourceType, String gameName, byte scene) {
        // position is not set here, so it keeps its last value, which is 0 on a fresh tracker.
        setEventType(eventType).setSourceType(sourceType).setGameName(gameName).setScene(scene).report();
    }

    public void report() {
        ReportSender.send("gamemoneysdk_game_exit", "event_type", eventType, "source_type", sourceType,
                "position", position, "game_name", gameName, "scene", scene);
    }
}
