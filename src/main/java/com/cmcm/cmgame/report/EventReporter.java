package com.cmcm.cmgame.report;

/** Reports a step of the phone login and bind. */
public class EventReporter {
    public void report(String event, int action, String msg, String extra) {
        // The event's name is sent in the field called name.
        ReportSender.send("login_event", "name", event, "action", action, "msg", msg, "extra", extra);
    }
}
