/*
 * Turns a report event into one HTTP POST to the base URL's /xyx_sdk/report path. The varargs form
 * packs name/value pairs into a JSON object, and the JSONObject form wraps it with the common
 * payload and the event name. Success is ignored and failure is only logged.
 */
package com.cmcm.cmgame.report;

import com.cmcm.cmgame.report.payload.CommonParamBuilder;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends one report row to the SDK's report path: {"common":..., "event":..., "data":{...}}. */
public class ReportSender {
    private static final String TAG = "gamesdk_report";

    /** Sends the event with its fields given as name, value, name, value... */
    public static void send(String event, Object... fields) {
        JSONObject data = new JSONObject();
        try {
            // Pairs are read only while both members exist, so an odd count drops the last name:
            // five fields give pairs 0-1 and 2-3, and field 4 is ignored. Names go through
            // String.valueOf, null values become empty strings, and a repeated name keeps its last
            // value.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                data.put(String.valueOf(fields[i]), fields[i + 1] == null ? "" : fields[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        send(event, data);
    }

    public static void send(String event, JSONObject data) {
        JSONObject body = new JSONObject();
        try {
            body.put("common", new CommonParamBuilder().getPayload());
            body.put("event", event);
            body.put("data", data);
        } catch (JSONException ignored) {
        }
        String json = body.toString();
        HttpClient.post(AppContextHolder.getBaseUrl() + "/xyx_sdk/report", HttpClient.buildHeaders(json), HttpClient.buildBody(json),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // There is no retry, so a failed report is logged and lost.
                        com.cmcm.cmgame.common.log.LogUtils.error(TAG, "report failed", throwable);
                    }
                });
    }
}
