/* Stand-in for the Easemob customer-service SDK (com.hyphenate, see ChatClient). */
package com.hyphenate.chat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Message {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private final Type type;
    private final Map<String, Object> ext = new HashMap<>();
    private EMMessageBody body;
    String from;
    private long msgTime;
    private Status status = Status.CREATE;
    private String msgId;

    private Message(Type type) {
        this.type = type;
    }

    public static Message createReceiveMessage(Type type) {
        return new Message(type);
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody body() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setAttribute(String key, JSONObject value) {
        ext.put(key, value);
    }

    public Map<String, Object> ext() {
        return ext;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", time:" + msgTime + ", id:" + msgId + ", status:" + status + ", body:" + body + "}";
    }
}
