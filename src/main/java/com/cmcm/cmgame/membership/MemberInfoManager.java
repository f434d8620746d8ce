/*
 * Caches the account's membership and passes it to listeners. refresh() posts the common
 * parameters to the member-info path, and a successful answer replaces the cache and goes to every
 * registered callback with fromCache false. addCallback can also answer at once from the cache.
 * The state is static and shared by the whole process.
 */
package com.cmcm.cmgame.membership;

import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.report.payload.CommonParamBuilder;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.HttpClient;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The account's membership: fetched from the SDK's server after each login, and told to listeners. */
public class MemberInfoManager {
    private static final String TAG = "gamesdk_member";
    /**
     * Copy-on-write, so callbacks can be added or removed while a refresh is walking the list.
     */
    private static final List<MemberVipChangeCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Null until the first successful refresh. It is volatile so a value set from the HTTP
     * callback is seen by readers on other threads.
     */
    private static volatile MemberInfoRes memberInfo;

    public static MemberInfoRes getMemberInfo() {
        return memberInfo;
    }

    public static void addCallback(MemberVipChangeCallback callback, boolean answerNow) {
        callbacks.add(callback);
        // Read once into a local so the null check and the call see the same object, even if a
        // refresh replaces it meanwhile. With nothing cached, answerNow does nothing.
        MemberInfoRes info = memberInfo;
        if (answerNow && info != null) {
            callback.onVipStatusChange(info.isVip(), true, info.getLevel(), info.getExpireTime());
        }
    }

    public static void removeCallback(MemberVipChangeCallback callback) {
        callbacks.remove(callback);
    }

    public static void refresh() {
        String body;
        try {
            body = new JSONObject().put("common", new CommonParamBuilder().buildParams()).toString();
        } catch (Exception e) {
            // If the body cannot be built, no request is sent and listeners hear nothing.
            return;
        }
        HttpClient.post(AppContextHolder.getBaseUrl() + "/xyx_sdk/member/info", HttpClient.buildHeaders(body),
                HttpClient.buildBody(body), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MemberInfoRes info = new Gson().fromJson(response, MemberInfoRes.class);
                        // A failed or empty answer keeps the earlier cached info.
                        if (info == null || info.isNotSuccessful()) {
                            LogUtils.error(TAG, "member info failed: " + response);
                            return;
                        }
                        memberInfo = info;
                        for (MemberVipChangeCallback callback : callbacks) {
                            callback.onVipStatusChange(info.isVip(), false, info.getLevel(), info.getExpireTime());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.error(TAG, "member info failed", throwable);
                    }
                });
    }
}
