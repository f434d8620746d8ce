/*
 * Customises the helpdesk ChatFragment with a white title bar, back and QQ icons, and four
 * extend-menu icons. It also shows a robot welcome message. Once the activity is created, it
 * fetches the welcome from the kefu REST endpoint and caches it in SPManager under "robot". If
 * ChatClient reports no open session for the service number, it inserts the cached welcome locally
 * as a received message. A welcome is shown as a menu or as plain text depending on whether the
 * cached string parses as JSON holding a "choice" object.
 */
package com.jallevel.melvilia.utils.huanxin;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.ValueCallBack;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.jallevel.melvilia.R;
import com.jallevel.melvilia.utils.CommonUtils;
import com.jallevel.melvilia.utils.SPManager;
import com.jallevel.melvilia.utils.http.okhttp.OkHttpCallback;
import com.jallevel.melvilia.utils.http.okhttp.OkRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CustomChatFragment extends ChatFragment {

    /**
     * QQ number taken from the host activity's "qq" intent extra and passed as is to
     * CommonUtils.startQQKeFu by the right title-bar button.
     */
    private String qq;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNewRobotWelcome();
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        qq = getActivity().getIntent().getStringExtra("qq");
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        titleBar.setLeftImageResource(R.mipmap.dy_back);
        titleBar.setRightImageResource(R.mipmap.dy_qq_icon);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startQQKeFu(getActivity(), qq);
            }
        });
    }

    @Override
    protected void registerExtendMenuItem() {
        // Replaces itemdrawables before the super call runs, giving the menu the photo, gallery,
        // video and file icons.
        itemdrawables = new int[]{
                R.mipmap.hd_take_photo,
                R.mipmap.hd_galley,
                R.mipmap.hd_video,
                R.mipmap.hd_file
        };
        super.registerExtendMenuItem();
    }

    /**
     * Builds a GET query that identifies the tenant, organisation, app and service IM number, plus
     * the current ChatClient access token.
     */
    public void getNewRobotWelcome() {
        //机器人欢迎语
        Map<String, String> map = new HashMap<>();
        //租户id
        map.put("tenantId","YOUR_TENANT_ID");
        //企业名称
        map.put("orgName","YOUR_ORG_NAME");
        //app名称
        map.put("appName","YOUR_APP_NAME");
        //客服IM号
        map.put("userName","YOUR_IM_SERVICE_NUMBER");
        //token（SDK登录token）
        map.put("token", ChatClient.getInstance().accessToken());
        // The host can be overridden with the system property "easemob.kefu.host"; otherwise the
        // public kefu host is used.
        OkRequest.requestGet(map, System.getProperty("easemob.kefu.host", "https://kefu.easemob.com") + "/v1/webimplugin/tenants/robots/welcome?channelType=easemob&originType=app", new OkHttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.e("数据1----〿", jsonObject.optJSONObject("entity").optString("greetingText"));

                    // optJSONObject returns null when "entity" is absent, so the next call throws
                    // and the catch below ends the flow with no welcome.
                    int type = jsonObject.optJSONObject("entity").optInt("greetingTextType");
                    //以下type类型取值 0：图文混排 1：快捷菜单
                    String rob_welcome =  jsonObject.optJSONObject("entity").optString("greetingText");

                    // Type 0 caches the text unchanged. Type 1 restores quotes ("&amp;quot;" →
                    // `"`), parses the text and caches only ext.msgtype. With any other type
                    // nothing is written, so an earlier cached value is still shown by
                    // saveMessage.
                    if (type == 0) {
                        SPManager.putValue("robot", rob_welcome);
                    } else if (type == 1) {
                        //菜单消息
                        rob_welcome = rob_welcome.replaceAll("&amp;quot;", "\"");
                        jsonObject = new JSONObject(rob_welcome);
                        JSONObject jsonObjectExt = jsonObject.getJSONObject("ext");
                        jsonObject = jsonObjectExt.getJSONObject("msgtype");
                        SPManager.putValue("robot", jsonObject.toString());
                        Log.e("TAG", "菜单消息rob_welcome= " + jsonObject);
                    }

                    // An empty session id means no consultation is in progress, so the welcome is
                    // inserted. A non-empty id, or an error, skips it.
                    ChatClient.getInstance().chatManager().getCurrentSessionId("YOUR_IM_SERVICE_NUMBER", new ValueCallBack<String>() {
                        @Override
                        public void onSuccess(String value) {
                            //当返回value不为空时，则返回的当前会话的会话ID，也就是说会话正在咨询中
                            Log.e("TAG  value:", value+"  当返回value不为空时，则返回的当前会话的会话ID，也就是说会话正在咨询中，不需要发送欢迎语");
                            if (TextUtils.isEmpty(value)) {
                                saveMessage();
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String code, String message) {
                Log.i("json", "message = " + message);
            }
        });
    }

    public void saveMessage() {
        // A local received message attributed to the service number; it is saved to the local
        // store only, not sent.
        Message messageRobot = Message.createReceiveMessage(Message.Type.TXT);
        String rob_welcome = SPManager.getValue("robot", "");
        //接收的消息
        EMTextMessageBody messageBody = null;
        if (!isRobotMenu(rob_welcome)) {
            //普通消息，直接显示
            messageBody = new EMTextMessageBody(rob_welcome);
        } else {
            //菜单消息
            try {
                // A menu uses an empty text body and carries its JSON in the "msgtype" attribute.
                // If parsing fails, the empty body is kept without the attribute.
                messageBody = new EMTextMessageBody("");
                JSONObject object = new JSONObject(rob_welcome);
                messageRobot.setAttribute("msgtype", object);
            } catch (Exception e) {
                Log.e("RobotMenu", "onError:" + e.getMessage());
            }
        }
        messageRobot.setFrom("YOUR_IM_SERVICE_NUMBER");
        messageRobot.addBody(messageBody);
        messageRobot.setMsgTime(System.currentTimeMillis());
        messageRobot.setStatus(Message.Status.SUCCESS);
        // A random UUID gives each inserted welcome its own id, so repeated calls add separate
        // messages.
        messageRobot.setMsgId(UUID.randomUUID().toString());
        ChatClient.getInstance().chatManager().saveMessage(messageRobot);
        // Reloads the list so the saved welcome appears at once.
        messageList.refresh();
        Log.e("Robot Message", "saveMessage : " + messageRobot.toString() + "  ext: " + messageRobot.ext());
    }

    /**
     * True only when the string parses as a JSON object with a "choice" object; for example, plain
     * text like "Hello" fails to parse and returns false.
     */
    private boolean isRobotMenu(String dataString) {
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            jsonObject = jsonObject.getJSONObject("choice");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
