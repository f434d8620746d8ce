/* Stand-in for the Easemob customer-service SDK (com.hyphenate, see ChatClient). */
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

import org.json.JSONObject;

public class MessageHelper {
    public enum ExtMsgType { GeneralMsg, OrderMsg, TrackMsg, EvaluationMsg, FormMsg, ArticlesMsg, RobotMenuMsg, ToCustomServiceMsg, CustomEmojiMsg }

    /** The kind of a message, told by its "msgtype" attribute. */
    public static ExtMsgType getMessageExtType(Message message) {
        Object msgtype = message.ext().get("msgtype");
        if (!(msgtype instanceof JSONObject)) {
            return ExtMsgType.GeneralMsg;
        }
        JSONObject json = (JSONObject) msgtype;
        String[] keys = {"order", "track", "evaluation", "form", "articles", "choice", "transfer", "customMagicEmoji"};
        for (int i = 0; i < keys.length; i++) {
            if (json.has(keys[i])) {
                return ExtMsgType.values()[i + 1];
            }
        }
        return ExtMsgType.GeneralMsg;
    }
}
