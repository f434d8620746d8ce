/*
 * A process-wide holder of user data received as JSON. setUserInfoWithJsonString replaces the
 * whole object and takes uid from it. setUid changes only the uid. toEasyString lists the uid
 * first, then every other key on its own line.
 */
package com.jallevel.melvilia.entity;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 游戏传来的用户信息（JSON），客服会话里作为访客描述
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private JSONObject json = new JSONObject();
    private String uid;

    public static UserInfo getInstance() {
        return instance;
    }

    public void setUserInfoWithJsonString(String jsonString) {
        try {
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            // Malformed or null input resets to an empty object, so optString then sets uid to "".
            json = new JSONObject();
        }
        uid = json.optString("uid");
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 每项一行：key：value
     */
    public String toEasyString() {
        // For example, {"uid":"7","lv":3} gives "uid：7\nlv：3", using the full-width colon. A uid
        // set through setUid leads the text even when the JSON holds a different one.
        StringBuilder sb = new StringBuilder("uid：").append(uid);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"uid".equals(key)) {
                sb.append('\n').append(key).append('：').append(json.opt(key));
            }
        }
        return sb.toString();
    }
}
