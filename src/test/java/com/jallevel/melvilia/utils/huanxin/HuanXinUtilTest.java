/*
 * Tests the customer-service chat that the JS bridge opens through startKeFu. Each test logs out
 * first, then starts chat with a JSON user and reads the intent the bridge activity started. One
 * test checks the visitor login, the visitor details and the robot welcome shown in ChatActivity.
 * Another shows that chat still opens with no spinner left showing when logins fail. The last maps
 * each message type to its preview text.
 */
package com.jallevel.melvilia.utils.huanxin;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.jallevel.melvilia.R;

import org.cocos2dx.javascript.AndroidHelper;
import org.cocos2dx.javascript.BridgeTest;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HuanXinUtilTest extends BridgeTest {

    /**
     * Logging out first makes each start log in again instead of reusing a session from another
     * test.
     */
    private Intent startKeFu(String user) {
        ChatClient.getInstance().logout(true, null);
        AndroidHelper.startKeFu(user);
        pump();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void keFuRegistersTheVisitorAndOpensTheChatWithTheRobotGreeting() throws Exception {
        Intent intent = startKeFu("{\"uid\":\"u100\",\"nickname\":\"阿猪\"}");
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The uid from the JSON becomes the logged-in user name.
        assertEquals("u100", ChatClient.getInstance().currentUserName());
        VisitorInfo visitor = (VisitorInfo) intent.getSerializableExtra("extra_visitor_info");
        // The description lists each JSON field as key, full-width colon, value, one field per
        // line.
        assertEquals(asList("u100", "示例科技", "uid：u100\nnickname：阿猪"), asList(visitor.name, visitor.companyName, visitor.description));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView messages = findList(chat);
        // The list starts empty and fills once the robot welcome arrives, so the test waits for
        // its first row.
        pumpUntil(() -> messages.getCount() > 0);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("[在线客服]"));
        assertEquals("您好，我是养猪王客服小助手，请问有什么可以帮您？", messages.getItemAtPosition(0));
        // The welcome request must carry a token.
        assertTrue(server.received("/v1/webimplugin/tenants/robots/welcome").get(0).param("token") != null);
    }

    private static ListView findList(ChatActivity chat) {
        // Reaches the list by fixed child indexes: child 1 of frame_layout is the fragment root,
        // and its child 1 is the ListView, so a layout change breaks this lookup.
        ViewGroup fragmentRoot = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.frame_layout)).getChildAt(1);
        return (ListView) fragmentRoot.getChildAt(1);
    }

    @Test
    public void keFuStillOpensWhenLoginFailsAfterRegisterAndHidesTheSpinner() throws Exception {
        // Makes the next two logins fail; the nanoTime suffix gives a uid that has not registered
        // before.
        ChatClient.getInstance().failingLogins = 2;
        Intent intent = startKeFu("{\"uid\":\"u" + System.nanoTime() + "\"}");
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // Passes when the latest dialog is not a showing ProgressDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void messagePreviewNamesEachType() throws Exception {
        TextView view = new TextView(activity);
        Message video = Message.createReceiveMessage(Message.Type.VIDEO);
        HuanXinUtil.getContentWithMessage(activity, view, video);
        assertEquals("[视频]", view.getText().toString());
        HuanXinUtil.getContentWithMessage(activity, view, Message.createReceiveMessage(Message.Type.VOICE));
        assertEquals("[语音]", view.getText().toString());

        Message text = Message.createReceiveMessage(Message.Type.TXT);
        text.addBody(new EMTextMessageBody("你好"));
        HuanXinUtil.getContentWithMessage(activity, view, text);
        assertEquals("你好", view.getText().toString());
        // A msgtype attribute with a choice object makes the title the robot-menu label instead of
        // the body text.
        text.setAttribute("msgtype", new JSONObject("{\"choice\":{\"title\":\"菜单\"}}"));
        assertEquals("[机器人菜单]", HuanXinUtil.getTextMessageTitle(activity, text));
    }
}
