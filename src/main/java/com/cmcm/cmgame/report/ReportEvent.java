/*
 * Builds one load_cost row as a JSON object. Each setter stores one field, fillCommonInfo adds the
 * app id and SDK version, and report() sends a copy through ReportSender.
 */
package com.cmcm.cmgame.report;

import com.cmcm.cmgame.utils.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/** The load-cost report of a game: how long each loading scene took and at what traffic rate. */
public class ReportEvent {
    /**
     * Each field keeps its last value, so setting a name twice replaces it.
     */
    private final JSONObject data = new JSONObject();

    /**
     * A null value is stored as an empty string, so the key is still present in the row.
     * JSONObject.put throws only for a null name or a non-finite number, and these setters pass
     * neither.
     */
    private ReportEvent put(String name, Object value) {
        try {
            data.put(name, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public void setSessionId(String sessionId) {
        put("session_id", sessionId);
    }

    public void setGameUrl(String gameUrl) {
        put("game_url", gameUrl);
    }

    public void setGameName(String gameName) {
        put("game_name", gameName);
    }

    public void setGameId(String gameId) {
        put("game_id", gameId);
    }

    public void setLoadType(int loadType) {
        put("load_type", loadType);
    }

    public void setCoreType(short coreType) {
        put("core_type", coreType);
    }

    public void setScene(String scene) {
        put("scene", scene);
    }

    public void setPreviousScene(String previousScene) {
        put("previous_scene", previousScene);
    }

    public void setElapsedTime(int elapsedTime) {
        put("elapsed_time", elapsedTime);
    }

    public void setTrafficRate(int trafficRate) {
        put("traffic_rate", trafficRate);
    }

    public ReportEvent setExtraInfo(String extraInfo) {
        return put("extra_info", extraInfo);
    }

    public ReportEvent setRemark(String remark) {
        return put("remark", remark);
    }

    /** Adds what every load-cost row carries: the app and the SDK version. */
    public void fillCommonInfo() {
        put("app_id", AppContextHolder.getAppId());
        put("sdk_ver", com.cmcm.cmgame.CmGameSdk.getVersion());
    }

    public void report() {
        try {
            // The copy is parsed from the text, so setters called later on this event do not
            // change the row already handed to ReportSender.
            ReportSender.send("load_cost", new JSONObject(data.toString()));
        } catch (JSONException ignored) {
        }
    }
}
