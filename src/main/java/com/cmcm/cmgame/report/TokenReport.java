/*
 * Sends a game_token row with the call's api code, result, message, and the raw request and
 * response text.
 */
package com.cmcm.cmgame.report;

/** Reports how a game-token request went. */
public class TokenReport {
    public void report(int api, int result, String msg, String request, String response) {
        ReportSender.send("game_token", "api", api, "result", result, "msg", msg, "request", request,
                "response", response);
    }
}
