/* Stand-in for the Easemob customer-service SDK (com.hyphenate, see ChatClient). */
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;

public class MessageList extends ListView {
    private final String username;
    private final ArrayAdapter<String> adapter;

    public MessageList(Context context, String username) {
        super(context);
        this.username = username;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
        refresh();
    }

    /** Shows the messages of the conversation again, oldest first. */
    public void refresh() {
        adapter.clear();
        if (username == null) {
            return;
        }
        for (Message m : ChatClient.getInstance().chatManager().getMessages(username)) {
            adapter.add(m.body() instanceof EMTextMessageBody ? ((EMTextMessageBody) m.body()).getMessage() : m.getType().name());
        }
    }
}
