/*
 * Stand-in for the Easemob (Hyphenate) customer-service chat SDK: the chat service is not rebuilt. Accounts,
 * the signed-in user, sessions and messages are kept in memory; callbacks answer at once.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private final Map<String, String> accounts = new HashMap<>();
    private final ChatManager chatManager = new ChatManager();
    private Options options;
    private String currentUser;
    private String token;
    /** How many of the next logins fail as if the network were down: a test's own setting. */
    public int failingLogins;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        if (options == null || TextUtils.isEmpty(options.appkey) || !options.appkey.contains("#")) {
            return false;
        }
        this.options = options;
        return true;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String currentUserName() {
        return currentUser;
    }

    public void register(String user, String password, Callback callback) {
        if (options == null) {
            callback.onError(1, "SDK未初始化");
        } else if (accounts.containsKey(user)) {
            callback.onError(203, "用户已存在");
        } else {
            accounts.put(user, password);
            callback.onSuccess();
        }
    }

    public void login(String user, String password, Callback callback) {
        if (options == null) {
            callback.onError(1, "SDK未初始化");
        } else if (failingLogins > 0) {
            failingLogins--;
            callback.onError(2, "网络错误");
        } else if (!accounts.containsKey(user)) {
            callback.onError(204, "用户不存在");
        } else if (!accounts.get(user).equals(password)) {
            callback.onError(202, "密码错误");
        } else {
            currentUser = user;
            token = UUID.randomUUID().toString();
            callback.onSuccess();
        }
    }

    /**
     * This stub ignores unbindToken. In the Easemob SDK it decides whether the push token is
     * unbound at logout.
     */
    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        token = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String accessToken() {
        return token;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public static class Options {
        String appkey;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        /**
         * This stub does not keep the tenant id, unlike the Easemob SDK, whose options store it.
         */
        public Options setTenantId(String tenantId) {
            return this;
        }
    }
}
