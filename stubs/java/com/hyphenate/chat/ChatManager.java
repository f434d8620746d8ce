/* Stand-in for the Easemob customer-service SDK (com.hyphenate, see ChatClient). */
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.ValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class ChatManager {
    private final List<Message> messages = new ArrayList<>();

    /** No visitor message opens a session with the stand-in, so none is ever in progress. */
    public void getCurrentSessionId(String serviceIMNumber, ValueCallBack<String> callback) {
        callback.onSuccess("");
    }

    public void saveMessage(Message message) {
        messages.add(message);
    }

    /** The messages received from a user or service number, oldest first. */
    public List<Message> getMessages(String username) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (username.equals(m.from)) {
                list.add(m);
            }
        }
        return list;
    }
}
