package com.cmcm.cmgame.report;

/** Reports how an account call (1 tourist login, 2 refresh, 4 auth login) went. */
public class ReportHelper {
    /**
     * Sent as an account_api row; a null msg, request or response goes out as an empty string.
     */
    public void report(int api, int result, String msg, String request, String response) {
        ReportSender.send("account_api", "api", api, "result", result, "msg", msg, "request", request,
                "response", response);
    }
}
