/*
 * Keeps the signed-in account's uid, token and restore payload in an in-memory bean guarded by a
 * lock and mirrored into preferences, and gets that account from the server by guest login or
 * payload-based auth login. The getters prefer the cached bean and fall back to the preference
 * copies when no bean is cached. autoLogin is the entry point: when not logged in it uses auth
 * login if a restore payload exists, and guest login otherwise. A successful reply goes through
 * updateLoginInfo, which caches and persists the account, passes the payload to the host callback
 * and asks for the VIP state. refreshToken swaps the token at most once per calendar day, and
 * setRestorePayload lets the host switch to another account.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;

import com.cmcm.cmgame.IGameAccountCallback;
import com.cmcm.cmgame.ResultCallback;
import com.cmcm.cmgame.bean.CommonRes;
import com.cmcm.cmgame.bean.LoginInfoBean;
import com.cmcm.cmgame.bean.RefreshTokenBean;
import com.cmcm.cmgame.bean.UserInfoBean;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.membership.IVipOutsideCallback;
import com.cmcm.cmgame.membership.MemberInfoManager;
import com.cmcm.cmgame.membership.VipStateManager;
import com.cmcm.cmgame.report.ReportHelper;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.google.gson.Gson;

import okhttp3.RequestBody;

/**
 * 账号、登录相关管理器
 */
public class AccountManager {

    /**
     * Guards userInfo; updateLoginInfo and clearLoginInfo also hold it across their preference
     * writes, so those two sequences cannot interleave.
     */
    private final Object lock = new Object();

    /**
     * Null means no account is held in memory; every getter then reads the preference cache
     * instead.
     */
    private UserInfoBean userInfo = null;
    /**
     * Payload handed in before SDK init; getTrulyRestorePayload turns it into the stored payload
     * the first time none is stored. Nothing in this class resets it.
     */
    private String tempRestorePayload;

    private AccountManager() {
        // Runs once, when the holder class first builds the single instance on the first
        // getInstance call.
        System.loadLibrary("native-gamesdk");
    }

    /**
     * Holder idiom: the JVM initializes the nested class lazily and only once, so the instance is
     * created on first use without explicit locking.
     */
    private static final class SingletonHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * UserInfoBean内存缓存
     */
    private UserInfoBean getCachedUserInfo() {
        synchronized (lock) {
            return userInfo;
        }
    }

    private void setCachedUserInfo(UserInfoBean userInfo) {
        synchronized (lock) {
            this.userInfo = userInfo;
        }
    }

    public String getToken() {
        UserInfoBean info = getCachedUserInfo();
        // Falls back to "" when neither the bean nor the preferences hold a token.
        return info != null ? info.getToken() : PreferencesUtils.getString("key_biz_token_cache", "");
    }

    public long getUid() {
        UserInfoBean info = getCachedUserInfo();
        // A uid of 0 means no account, and isLogin relies on that.
        return info != null ? info.getUid() : PreferencesUtils.getLong("key_user_id_cache", 0);
    }

    public String getRestorePayload() {
        UserInfoBean info = getCachedUserInfo();
        return info != null ? info.getRestorePayLoad() : PreferencesUtils.getString("key_restore_payload_cache", "");
    }

    /**
     * sdkInited is unboxed at the branch below, so it must not be null.
     */
    public void setRestorePayload(Boolean sdkInited, String payLoad) {
        // A null or empty payload is ignored and the current account stays as it is.
        if (TextUtils.isEmpty(payLoad)) {
            return;
        }

        LogUtils.info("gamesdk_Request", "setRestorePayload initedSDk: " + sdkInited + " restorePayload: " + payLoad);

        if (!sdkInited) { // 初始化之前保存起来，后面刷的时候用
            GameTokenManager.getGameToken();
            // Before init the old account is wiped and the payload is only stashed; a later
            // autoLogin finds no stored payload and picks up the stash.
            clearLoginInfo();
            tempRestorePayload = payLoad;
        } else {// 初始化之后需要判断是否是之前的payload，如果不同，需要调用auth 方法更换账号体系
            String savedRestorePayLoad = PreferencesUtils.getString("key_restore_payload_cache", "");

            LogUtils.info("gamesdk_Request", "setRestorePayload initedSDk: " + true + " savedRestorePayLoad: " + savedRestorePayLoad);

            // When the payload matches the stored one, nothing happens and the current account is
            // kept.
            if (!payLoad.equals(savedRestorePayLoad)) {
                GameTokenManager.getGameToken();
                clearLoginInfo();
                // Stored at once, so getRestorePayload and the next comparison see the new payload
                // even if auth fails.
                storeRestorePayload(payLoad);

                authLogin(new ResultCallback() { // 自动auth账号，以刷新账号体系
                    @Override
                    public void onResult(Boolean isOK, String msg) {
                        if (isOK) {
                            // Token refresh is chained only after a successful auth; refreshToken
                            // still skips it if key_last_refresh_token shows a refresh earlier
                            // today, since clearLoginInfo does not reset that key.
                            refreshToken();
                        }
                    }
                });
            }
        }
    }

    /**
     * 登录情况检查
     */
    public boolean isLogin() {
        // Both parts are required: for example, uid 42 with an empty token counts as not logged
        // in.
        return getUid() != 0 && !TextUtils.isEmpty(getToken());
    }

    /**
     * 已登录则通知VIP状态，否则按restorePayload选择auth登录或游客登录
     */
    public void autoLogin(ResultCallback resultCallback) {
        if (!isLogin()) { // 先确保登录
            // getTrulyRestorePayload may also persist the stashed pre-init payload as a side
            // effect.
            if (!TextUtils.isEmpty(getTrulyRestorePayload())) { // 先看是否能auth登录
                authLogin(resultCallback);
            } else {
                guestLogin(resultCallback);
            }
        } else {
            // Already logged in: no request is sent, only the VIP notification and an immediate
            // success.
            notifyVipState();
            resultCallback.onResult(true, null);
        }
    }

    /**
     * 游客登录
     */
    private void guestLogin(ResultCallback resultCallback) {
        LogUtils.debug("gamesdk_Request", "get tourist account");
        String url = ApiUrls.TOURIST_LOGIN_URL;
        // Rejects an empty or non-http(s) URL before any request; with an empty base URL the path
        // "/xyx_sdk/user/tourist_login" fails the prefix check and the caller gets false.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http:") || url.startsWith("https:"))) {
            LogUtils.info("gamesdk_Request", "guestLogin error and url: " + url);
            resultCallback.onResult(false, "GuestLogin: Invalid URL");
            return;
        }

        // The body is the nonce itself and the signature is built from the same nonce; the nonce
        // is also passed to every report so a reply can be matched to its request.
        String nonce = HttpClient.generateNonce();
        String sig = HttpClient.buildSign(nonce);
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_MEDIA_TYPE, nonce);
        HttpClient.post(url, sig, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LoginInfoBean loginInfoBean = new Gson().fromJson(data, LoginInfoBean.class);
                CommonRes commonRes = loginInfoBean.getRespCommon();
                if (commonRes != null) {
                    // A ret of 0 is success; any other ret yields false with the ret and msg in
                    // the message.
                    if (commonRes.getRet() == 0) {
                        LogUtils.info("gamesdk_Request", "游客登录成功");
                        // Runs before the callback, so a caller checking isLogin inside it sees
                        // the new account whenever the reply carried a token.
                        updateLoginInfo(loginInfoBean);
                        resultCallback.onResult(true, null);
                    } else {
                        LogUtils.error("gamesdk_Request", "游客登录失败，ret：" + nonce + " === " + data);
                        resultCallback.onResult(false, "GuestLogin: " + commonRes.getRet() + " " + commonRes.getMsg());

                        new ReportHelper().report(1, 1, "请求失败", nonce, data);
                    }
                } else {
                    LogUtils.error("gamesdk_Request", "游客登录数据异常");
                    resultCallback.onResult(false, "GuestLogin: Invalid RespCommon");

                    // 异常
                    new ReportHelper().report(1, 3, "请求异常", nonce, data);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.error("gamesdk_Request", "游客登录失败", throwable);

                resultCallback.onResult(false, "GuestLogin: Post Failed " + throwable.getMessage());
                new ReportHelper().report(1, 3, "请求异常", nonce, "error: " + throwable.getMessage());
            }
        });
    }

    /**
     * 更新用户账号信息
     */
    public void updateLoginInfo(LoginInfoBean loginInfoBean) {
        // The cache and all of its preference writes happen under one lock, so clearLoginInfo
        // cannot run in between and leave mixed state.
        synchronized (lock) {
            UserInfoBean info = loginInfoBean.getUserInfo();
            // With no user info or an empty token nothing changes: the previous account stays, and
            // no VIP notification is sent.
            if (info == null || info.getToken().isEmpty()) {
                LogUtils.error("gamesdk_Request", "更新用户数据，token为空");
                new ReportHelper().report(1, 2, "请求到的数据为空", "", "");
                return;
            }
            LogUtils.info("gamesdk_Request", "updateLoginInfo loginInfo: " + info.getRestorePayLoad());

            setCachedUserInfo(info);

            PreferencesUtils.putString("key_biz_token_cache", info.getToken());
            PreferencesUtils.putLong("key_user_id_cache", info.getUid());
            PreferencesUtils.putString("key_restore_payload_cache", info.getRestorePayLoad());
            PreferencesUtils.putBoolean("key_account_is_login", true);
            UserInfoBean.Mobile mobile = info.getMobile();
            // Without a mobile block "" is stored, so an earlier masked number does not linger.
            String maskMobile = mobile != null ? mobile.getMaskedMobile() : "";
            PreferencesUtils.putString("key_masked_mobile", maskMobile);

            IGameAccountCallback gameAccountCallback = AppContextHolder.getGameAccountCallback();
            // The host only hears about non-empty payloads.
            if (!TextUtils.isEmpty(info.getRestorePayLoad()) && gameAccountCallback != null) {
                gameAccountCallback.onGameAccount(info.getRestorePayLoad());
            }
        }

        // Called after the lock is released, so the VIP requests it starts do not run while the
        // lock is held.
        notifyVipState();
    }


    public void initNativeToken() {
        NativeToken.init();
    }

    /**
     * 清理用户信息
     */
    public void clearLoginInfo() {
        // This clears the field and preferences under the lock, as updateLoginInfo writes them;
        // the cmcp entries are cleared as well so no state from the old account survives.
        synchronized (lock) {
            userInfo = null;
            PreferencesUtils.putString("key_biz_token_cache", "");
            PreferencesUtils.putLong("key_user_id_cache", 0);
            PreferencesUtils.putString("key_restore_payload_cache", "");
            PreferencesUtils.putBoolean("key_account_is_login", false);

            //清理 cmcp
            PreferencesUtils.putString("cmcp", "");
            PreferencesUtils.putLong("cmcp-expire-time", -1);
        }
    }

    /**
     * token刷新逻辑，一天刷新一次
     */
    public void refreshToken() {
        // No account means there is no token to refresh.
        if (!isLogin()) {//未登录
            LogUtils.info("gamesdk_Request", "未登录，不需要刷新token");
            return;
        }

        long lastRefreshTokenTime = PreferencesUtils.getLong("key_last_refresh_token", 0);
        // For example, a last refresh at 09:00 today returns here, while a refresh yesterday, or a
        // stored 0 for never, goes on to the request.
        if (lastRefreshTokenTime > 0 && ConfigUtils.isToday(lastRefreshTokenTime)) {
            //今天已经刷新过了
            LogUtils.info("gamesdk_Request", "今天刷新token已完成");
            return;
        }
        LogUtils.info("gamesdk_Request", "开始刷新token");

        String url = ApiUrls.REFRESH_TOKEN_URL;
        // Unlike the login paths there is no callback to notify, so a bad URL just ends the
        // attempt.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http:") || url.startsWith("https:"))) {
            LogUtils.info("gamesdk_Request", "performRefreshToken error and url: " + url);
            return;
        }

        String nonce = HttpClient.generateNonce();
        String sig = HttpClient.buildSign(nonce);
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_MEDIA_TYPE, nonce);
        HttpClient.post(url, sig, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                RefreshTokenBean refreshTokenBean = new Gson().fromJson(data, RefreshTokenBean.class);
                CommonRes commonRes = refreshTokenBean.getRespCommon();
                if (commonRes != null) {
                    if (commonRes.getRet() == 0) {
                        if (!TextUtils.isEmpty(refreshTokenBean.getRefreshToken())) {
                            LogUtils.info("gamesdk_Request", "刷新token成功");
                            // The timestamp is written only after a token is received, so any
                            // failed attempt is tried again on the next call on the same day.
                            setToken(refreshTokenBean.getRefreshToken());
                            PreferencesUtils.putLong("key_last_refresh_token", System.currentTimeMillis());
                            // The reply may carry a new payload; when it does, the payload is
                            // persisted and the host is told about it.
                            if (!TextUtils.isEmpty(refreshTokenBean.getRestorePayload())) {
                                storeRestorePayload(refreshTokenBean.getRestorePayload());

                                IGameAccountCallback gameAccountCallback = AppContextHolder.getGameAccountCallback();
                                if (gameAccountCallback != null) {
                                    gameAccountCallback.onGameAccount(refreshTokenBean.getRestorePayload());
                                }
                            }
                        } else {
                            // A ret of 0 with an empty token is reported, and both the token and
                            // the timestamp stay unchanged.
                            new ReportHelper().report(2, 2, "请求到的数据为空", nonce, data);
                        }
                    } else {
                        LogUtils.error("gamesdk_Request", "刷新token失败，ret：" + commonRes.getRet());
                        new ReportHelper().report(2, 3, "请求异常", nonce, data);
                    }
                } else {
                    LogUtils.error("gamesdk_Request", "刷新token数据异常");
                    new ReportHelper().report(2, 1, "请求失败", nonce, data);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.error("gamesdk_Request", "请求刷新token接口异常了：", throwable);
                new ReportHelper().report(2, 3, "请求异常", nonce, "error: " + throwable.getMessage());
            }
        });
    }

    /**
     * auth登录
     */
    private void authLogin(ResultCallback resultCallback) {
        LogUtils.info("gamesdk_Request", "开始AuthLogin");

        String url = ApiUrls.AUTH_LOGIN_URL;
        if (TextUtils.isEmpty(url) || !(url.startsWith("http:") || url.startsWith("https:"))) {
            LogUtils.info("gamesdk_Request", "performAuthLogin error and url: " + url);
            resultCallback.onResult(false, "AuthLogin: Invalid URL");
            return;
        }

        String nonce = HttpClient.generateNonce();
        String sig = HttpClient.buildSign(nonce);
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_MEDIA_TYPE, nonce);
        HttpClient.post(url, sig, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LoginInfoBean loginInfoBean = new Gson().fromJson(data, LoginInfoBean.class);
                CommonRes commonRes = loginInfoBean.getRespCommon();
                if (commonRes != null) {
                    if (commonRes.getRet() == 0) {
                        LogUtils.info("gamesdk_Request", "AuthLogin成功");
                        UserInfoBean info = loginInfoBean.getUserInfo();
                        // A reply without user info counts as an empty token, as in updateLoginInfo.
                        if (info == null || info.getToken().isEmpty()) {
                            resultCallback.onResult(false, "AuthLogin: Empty Token");
                            LogUtils.info("gamesdk_Request", "performAuthLogin，token为空");
                            new ReportHelper().report(4, 2, "请求到的数据为空", nonce, data);
                        } else {
                            // Persists and caches the account, and notifies the VIP state, before
                            // the caller hears success.
                            updateLoginInfo(loginInfoBean);
                            resultCallback.onResult(true, null);
                        }
                    } else {
                        LogUtils.error("gamesdk_Request", "AuthLogin失败，ret：" + commonRes.getRet());
                        resultCallback.onResult(false, "AuthLogin: " + commonRes.getRet() + " " + commonRes.getMsg());
                        new ReportHelper().report(4, 1, "请求失败", nonce, data);
                    }
                } else {
                    LogUtils.error("gamesdk_Request", "AuthLogin数据异常");
                    resultCallback.onResult(false, "AuthLogin: Invalid RespCommon");
                    new ReportHelper().report(4, 3, "请求异常", nonce, data);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.error("gamesdk_Request", "请求AuthLogin接口异常了：", throwable);
                resultCallback.onResult(false, "AuthLogin: Post Failed " + throwable.getMessage());
                new ReportHelper().report(4, 3, "请求异常", nonce, "error: " + throwable.getMessage());
            }
        });
    }

    /**
     * Updates the cached bean in place if there is one, and always writes the preference, so
     * getToken returns the new token either way.
     */
    private void setToken(String token) {
        UserInfoBean info = getCachedUserInfo();
        if (info != null) {
            info.setToken(token);
        }
        PreferencesUtils.putString("key_biz_token_cache", token);
    }

    /**
     * Same pattern as setToken: the bean is updated if present, and the preference is always
     * written.
     */
    private void storeRestorePayload(String payload) {
        UserInfoBean info = getCachedUserInfo();
        if (info != null) {
            info.setRestorePayLoad(payload);
        }
        PreferencesUtils.putString("key_restore_payload_cache", payload);
    }

    /**
     * The stored or cached payload wins; the stash is used only when nothing is stored, and it is
     * persisted then. For example, stored "" with stash "p" stores "p" and returns "p".
     */
    private String getTrulyRestorePayload() {
        String restorePayLoad = getRestorePayload();
        LogUtils.info("gamesdk_Request", "getTrulyRestorePayload restorePayLoad: " + restorePayLoad + " tmpRestorePayLoad: " + tempRestorePayload);

        if (TextUtils.isEmpty(restorePayLoad)) {
            if (!TextUtils.isEmpty(tempRestorePayload)) { // 初始化前临时保存的payload
                storeRestorePayload(tempRestorePayload);
                return tempRestorePayload;
            }
            return "";
        } else {
            return restorePayLoad;
        }
    }

    /**
     * A host-supplied VIP callback takes precedence; without one the SDK's own member info is
     * refreshed.
     */
    private void notifyVipState() {
        // 通知外部VIP状态, 获取内部监听回调状态
        IVipOutsideCallback vipCallback = AppContextHolder.getVipCallback();
        if (vipCallback != null) {
            VipStateManager.setListener(new VipStateManager.VipStateListener() {

            });
            vipCallback.requestVipState();
        } else {
            // 获取cm vip信息
            MemberInfoManager.refresh();
        }
    }

    /**
     * 直接设置uid和token，并清空restorePayload
     **/
    public void setUserAndToken(long uid, String token) {
        // Leaves key_account_is_login and the masked mobile untouched. The payload is cleared in
        // the bean and in preferences, so getRestorePayload returns "" afterwards and any later
        // non-empty setRestorePayload counts as a change.
        UserInfoBean info = getCachedUserInfo();
        if (info != null) {
            info.setUid(uid);
            info.setToken(token);
            info.setRestorePayLoad("");
        }

        PreferencesUtils.putLong("key_user_id_cache", uid);
        PreferencesUtils.putString("key_biz_token_cache", token);
        PreferencesUtils.putString("key_restore_payload_cache", "");
    }

}
