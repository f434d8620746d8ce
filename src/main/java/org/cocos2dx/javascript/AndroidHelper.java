/*
 * Java side of a bridge between the game's JavaScript and several Android SDKs: static methods
 * called from script start login, payment, sharing, rewarded video, customer support and
 * analytics. Work that touches views or launches screens is posted to the activity's UI thread
 * with runOnUiThread, while results go back to script by formatting a JSUtils.* call and running
 * it through Cocos2dxJavascriptJavaBridge.evalString on the GL thread. Every string placed inside
 * those quoted script literals passes through jsString first. login() and logout() share cached
 * login state in SPManager under the keys "wei_xin_json_string" and "last_login_time".
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.melvilia.ad.openapi.DyAdApi;
import com.melvilia.paybase.OnExitCallback;
import com.melvilia.paybase.OnLoginCallback;
import com.melvilia.paybase.OnPayCallback;
import com.melvilia.paybase.ThirdGameSdkApi;
import com.melvilia.paybase.entity.ThirdPayInfo;
import com.melvilia.paybase.entity.ThirdRoleInfo;
import com.melvilia.paybase.entity.ThirdUserInfo;
import com.jallevel.melvilia.FeedPigApp;
import com.jallevel.melvilia.R;
import com.jallevel.melvilia.WebViewActivity;
import com.jallevel.melvilia.entity.UserInfo;
import com.jallevel.melvilia.utils.ChannelUtil;
import com.jallevel.melvilia.utils.FileUtil;
import com.jallevel.melvilia.utils.JSONUtils;
import com.jallevel.melvilia.utils.LogUtils;
import com.jallevel.melvilia.utils.SPManager;
import com.jallevel.melvilia.utils.StringUtils;
import com.jallevel.melvilia.utils.TalkingDataUtils;
import com.jallevel.melvilia.utils.ToastUtils;
import com.jallevel.melvilia.utils.baoqu.BaoQuListActivity;
import com.jallevel.melvilia.utils.csj.TTAdHelper;
import com.jallevel.melvilia.utils.gdt.GDTHelper;
import com.jallevel.melvilia.utils.http.HttpHeaderUtil;
import com.jallevel.melvilia.utils.huanxin.HuanXinUtil;
import com.jallevel.melvilia.utils.umeng.EventUtils;
import com.jallevel.melvilia.utils.umeng.ShareHelper;
import com.jallevel.melvilia.utils.umeng.ShareInfo;
import com.jallevel.melvilia.utils.xianyu.XYUtils;
import com.jallevel.melvilia.view.dialog.BannerDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class AndroidHelper extends Cocos2dxHelper {

    /**
     * 登录最大有效时长：一个月
     */
    private static final long LOGIN_MAX_VALID_DURATION = 60 * 60 * 24 * 30;

    public static void login() {
        // A missing timestamp reads as 0, so the age test below sees the whole epoch-seconds value
        // and forces a fresh authorization.
        long lastLoginTime = SPManager.getValue("last_login_time", 0L);
        long currentLoginTime = System.currentTimeMillis() / 1000;
        String weiXinJsonString = SPManager.getValue("wei_xin_json_string", "");
        // Reuses the cached profile only when it is non-blank and younger than the limit. For
        // example, stored 1,000,000 and now 3,000,000 gives an age of 2,000,000, which is under
        // 2,592,000, so the cache is used. If now is 4,000,000, the age of 3,000,000 sends the
        // user to the SDK again.
        if (!TextUtils.isBlank(weiXinJsonString) && (currentLoginTime - lastLoginTime < LOGIN_MAX_VALID_DURATION)) {
            onLoginSuccess(weiXinJsonString);
        } else {
            // The profile map returned by the share SDK becomes a JSON object. It is both sent to
            // script and cached, so the next login() within the limit can skip this round trip.
            UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
                    JSONObject jsonObject = new JSONObject(map);
                    AndroidHelper.onLoginSuccess(jsonObject.toString());
                    SPManager.putValue("wei_xin_json_string", jsonObject.toString());
                    // Records currentLoginTime, which was captured when login() was called, not
                    // when the callback arrived. Nothing is cached on error or cancel, so an older
                    // cache stays as it was.
                    SPManager.putValue("last_login_time", currentLoginTime);
                }

                @Override
                public void onError(SHARE_MEDIA media, int action, Throwable e) {
                    AndroidHelper.onLoginFailure(action, e.getLocalizedMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA media, int action) {
                    AndroidHelper.onLoginFailure(action, "授权取消");
                }

                @Override
                public void onStart(SHARE_MEDIA media) {

                }
            });
        }
    }

    /**
     * 包含多种登录方式
     */
    public static void thirdLogin(String jsonString) {
        // The jsonString argument is not read. The login flow and its result come entirely from
        // the third-party SDK callback.
        ThirdGameSdkApi.getInstance().login(getActivity(), new OnLoginCallback() {
            @Override
            public void onLoginSuccess(ThirdUserInfo thirdUserInfo) {
                try {
                    // Before reporting success, turns off re-authorization when the share SDK
                    // fetches user info. logout() turns it back on.
                    UMShareConfig umShareConfig = new UMShareConfig();
                    umShareConfig.isNeedAuthOnGetUserInfo(false);
                    UMShareAPI.get(getActivity()).setShareConfig(umShareConfig);

                    // Re-keys the SDK user into the JSON shape the script expects; for example,
                    // the telephone value is sent under "mobile".
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", thirdUserInfo.getUid());
                    jsonObject.put("isCert", thirdUserInfo.getIsCert());
                    jsonObject.put("username", thirdUserInfo.getUsername());
                    jsonObject.put("mobile", thirdUserInfo.getTelephone());
                    jsonObject.put("token", thirdUserInfo.getToken());
                    jsonObject.put("age", thirdUserInfo.getAge());
                    AndroidHelper.onLoginSuccess(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFail(String errorCode, String msg) {
                // The SDK's string error code is converted to an int for the script callback. How
                // non-numeric codes convert depends on StringUtils.parseInt.
                onLoginFailure(StringUtils.parseInt(errorCode), msg);
            }

            @Override
            public void onLogout() {

            }
        });
    }

    /**
     * 多渠道支付
     * @param jsonString
     */
    public static void pay(String jsonString) {
        ThirdPayInfo payInfo = new ThirdPayInfo();
        // Missing keys fall back to the org.json opt* defaults: 0 for optInt and an empty string
        // for optString. The request therefore still goes to the SDK, just with those fields
        // empty.
        JSONObject jsonObject = JSONUtils.formatJSONObject(jsonString);
        payInfo.setAmount(jsonObject.optInt("amount"));
        payInfo.setGameOrderId(jsonObject.optString("gameOrderId"));
        payInfo.setRoleId(jsonObject.optString("roleId"));
        payInfo.setRoleName(jsonObject.optString("roleName"));
        payInfo.setProductId(jsonObject.optString("productId"));
        payInfo.setProductIntro(jsonObject.optString("productInro"));
        payInfo.setPower(jsonObject.optInt("power"));
        payInfo.setVip(jsonObject.optInt("vip"));
        payInfo.setTurn(jsonObject.optInt("turn"));
        payInfo.setZoneId(jsonObject.optString("zoneId"));
        payInfo.setZoneName(jsonObject.optString("zoneName"));
        payInfo.setRoleLevel(jsonObject.optInt("roleLevel"));
        payInfo.setExtra(jsonObject.optString("extra"));
        ThirdGameSdkApi.getInstance().pay(getActivity(), payInfo, new OnPayCallback() {
            @Override
            public void onPaySuccess(String msg) {
                // The message is escaped before it goes inside single quotes, so a quote or
                // newline in it cannot end the script literal early.
                final String jsCallbackString = String.format("JSUtils.onPaySuccess('%s')", jsString(msg));
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallbackString);
                    }
                });
            }

            @Override
            public void onPayFailure(String payState, String msg) {
                // Both arguments are escaped separately and passed as two quoted strings, in the
                // order state, then message.
                final String jsCallbackString = String.format("JSUtils.onPayFailure('%s','%s')", jsString(payState), jsString(msg));
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(jsCallbackString);
                    }
                });
            }
        });
    }

    public static void logout() {
        // Logs out of the third-party SDK first, then undoes the thirdLogin share configuration
        // and the login() cache.
        ThirdGameSdkApi.getInstance().logout();

        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getActivity()).setShareConfig(umShareConfig);
        // Resetting the timestamp to 0 and blanking the cached JSON makes the cache test in
        // login() fail on either condition, so the next login() authorizes again.
        SPManager.putValue("last_login_time", 0L);
        SPManager.putValue("wei_xin_json_string", "");
    }

    public static void updateRoleInfo(String jsonString) {
        JSONObject jsonObject = JSONUtils.formatJSONObject(jsonString);
        ThirdRoleInfo roleInfo = new ThirdRoleInfo();
        // The JSON key "type" maps to the SDK's upload type; every other key maps to the setter of
        // the same name. Missing keys get opt* defaults just as in pay().
        roleInfo.setUploadType(jsonObject.optString("type"));
        roleInfo.setZoneId(jsonObject.optString("zoneId"));
        roleInfo.setZoneName(jsonObject.optString("zoneName"));
        roleInfo.setRoleId(jsonObject.optString("roleId"));
        roleInfo.setRoleName(jsonObject.optString("roleName"));
        roleInfo.setProfessionId(jsonObject.optInt("professionId"));
        roleInfo.setProfession(jsonObject.optString("profession"));
        roleInfo.setGender(jsonObject.optString("gender"));
        roleInfo.setRoleLevel(jsonObject.optInt("roleLevel"));
        roleInfo.setPower(jsonObject.optInt("power"));
        roleInfo.setVip(jsonObject.optInt("vip"));
        roleInfo.setTurn(jsonObject.optInt("turn"));
        roleInfo.setBalanceId(jsonObject.optInt("balanceId"));
        roleInfo.setBalanceNum(jsonObject.optInt("balanceNum"));
        roleInfo.setBalanceName(jsonObject.optString("balanceName"));
        roleInfo.setExtra(jsonObject.optString("extra"));
        // Fire-and-forget: no callback, and nothing is reported back to script.
        ThirdGameSdkApi.getInstance().uploadRoleInfo(getActivity(), roleInfo);
    }

    public static void exit() {
        // The exit callback is empty, so any exit handling after the SDK dialog happens elsewhere
        // or not at all.
        ThirdGameSdkApi.getInstance().onExit(getActivity(), new OnExitCallback() {
            @Override
            public void onExit() {

            }
        });
    }

    /**
     * 转义后放进 JS 单引号字符串
     */
    private static String jsString(String s) {
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again. For example, it's\n becomes it\'s\\n. Line and paragraph
        // separators are escaped because JavaScript string literals cannot contain them raw. A
        // null input returns null, which String.format then renders as the text null.
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private static void onLoginSuccess(String jsonString) {
        // Logs the full login payload, including any token it carries.
        LogUtils.i("json", "login success：" + jsonString);
        // Formatted on the calling thread and evaluated later on the GL thread. The string is
        // final so the Runnable can capture it.
        final String jsCallbackString = String.format("JSUtils.onLoginSuccess('%s')", jsString(jsonString));
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsCallbackString);
            }
        });
    }

    private static void onLoginFailure(int code, String message) {
        LogUtils.i("json", "login failure:" + message);
        // The toast is posted to the UI thread, and the script callback is queued separately on
        // the GL thread. Both run regardless of the failure code.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(code, message);
            }
        });
        // The code is formatted with %d but wrapped in quotes, so script receives it as a string,
        // for example '-1'.
        final String jsCallbackString = String.format("JSUtils.onLoginFailure('%d', '%s')", code, jsString(message));
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsCallbackString);
            }
        });
    }

    public static void share(String jsonString) {
        // Hops to the UI thread and then reuses the overload below with the current activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidHelper.share(getActivity(), jsonString);
            }
        });
    }

    public static void share(Activity activity, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String shareMedia = jsonObject.optString("shareMedia");
            String shareTitle = jsonObject.optString("shareTitle");
            String shareContent = jsonObject.optString("shareContent");
            // Unlike the other fields, a missing shareImageUrl makes getString throw. The catch
            // below then swallows the error and nothing is shared.
            String shareImageUrl = jsonObject.getString("shareImageUrl");
            String shareWebUrl = jsonObject.optString("shareWebUrl");
            String shareModel = jsonObject.optString("shareModel");
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(shareTitle);
            shareInfo.setContent(shareContent);
            shareInfo.setShareImgUrl(shareImageUrl);
            shareInfo.setShareWebUrl(shareWebUrl);
            // Only the exact model "SHARE_LOCAL_IMG" shares a local image. Any other value,
            // including a missing one, shares an image with text.
            if ("SHARE_LOCAL_IMG".equals(shareModel)) {
                // The platform is picked by exact name. An unrecognized shareMedia matches no
                // branch and silently shares nothing.
                if ("QQFriend".equals(shareMedia)) {
                    ShareHelper.shareLocalImage(activity, SHARE_MEDIA.QQ, shareInfo, null);
                } else if ("QQZone".equals(shareMedia)) {
                    ShareHelper.shareLocalImage(activity, SHARE_MEDIA.QZONE, shareInfo, null);
                } else if ("WeChatFriend".equals(shareMedia)) {
                    ShareHelper.shareLocalImage(activity, SHARE_MEDIA.WEIXIN, shareInfo, null);
                } else if ("WeChatCircle".equals(shareMedia)) {
                    ShareHelper.shareLocalImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareInfo, null);
                }
            } else {
                if ("QQFriend".equals(shareMedia)) {
                    ShareHelper.shareImageWithText(activity, SHARE_MEDIA.QQ, shareInfo, null);
                } else if ("QQZone".equals(shareMedia)) {
                    ShareHelper.shareImageWithText(activity, SHARE_MEDIA.QZONE, shareInfo, null);
                } else if ("WeChatFriend".equals(shareMedia)) {
                    ShareHelper.shareImageWithText(activity, SHARE_MEDIA.WEIXIN, shareInfo, null);
                } else if ("WeChatCircle".equals(shareMedia)) {
                    ShareHelper.shareImageWithText(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareInfo, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void jumpDyAdList(final String uid, final int advertType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The title bar colour is set before each jump, so the ad screen always opens with
                // the theme colour.
                DyAdApi.getDyAdApi().setTitleBarColor(R.color.themeTitleBarColor);
                DyAdApi.getDyAdApi().jumpAdList(getActivity(), uid, advertType);
            }
        });
    }

    public static void jumpDyAdDetail(final String uid, final String advertId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DyAdApi.getDyAdApi().setTitleBarColor(R.color.themeTitleBarColor);
                DyAdApi.getDyAdApi().jumpAdDetail(getActivity(), uid, advertId);
            }
        });
    }

    public static void startWebViewActivity(final String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewActivity.launch(getActivity(), url);
            }
        });
    }

    public static void clearDataFiles() {
        try {
            // Deletes the whole internal files directory of the application. This clears
            // everything stored there, not just cached downloads.
            FileUtil.deleteFolder(FeedPigApp.getApp().getFilesDir().getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // The toast is shown only on failure; a successful clear gives no feedback.
            ToastUtils.showShort("清除失败");
        }
    }

    /**
     * 只加载视频广告逻辑层
     *
     * @param uid
     * @param codeId
     */
    public static void preLoadCSJVideo(String uid, String codeId) {
        // Only preloads the ad and reports nothing to script; watchVideo performs the actual load
        // and show.
        TTAdHelper.preLoadAdVideo(getActivity(), uid, codeId);
    }

    public static void startKeFu(final String jsonString) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the shared UserInfo singleton with data from script before it opens the
                // support screen, so later readers of UserInfo see the new values.
                UserInfo.getInstance().setUserInfoWithJsonString(jsonString);
                HuanXinUtil.startKeFu(getActivity(), UserInfo.getInstance());
            }
        });
    }

    public static String getDeviceInfo() {
        // Returns the header information encoded by HttpHeaderUtil, after logging it.
        String deviceInfoString = HttpHeaderUtil.getHeaderInfoJsonStringBase64();
        Log.i("json", "deviceInfoString = " + deviceInfoString);
        return deviceInfoString;
    }

    /**
     * 观看穿山甲视频
     * @param uid
     * @param codeId
     */
    public static void watchVideo(String uid, String codeId) {
        // The click event is logged right away, before the load is posted to the UI thread, so it
        // counts attempts, not completed views.
        EventUtils.onEvent("csj_btn_click");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every ad event from the helper is forwarded to script, in the order received, as
                // a JSUtils.onVideoCallback(event, message) call on the GL thread.
                TTAdHelper.loadAd(getActivity(), uid, codeId, new TTAdHelper.OnVideoCallback() {
                    @Override
                    public void onVideoCallback(final String event, final String message) {
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("JSUtils.onVideoCallback('%s','%s')", jsString(event), jsString(message)));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 观看广点通视频
     * @param posId
     */
    public static void watchGDTVideo(String posId) {
        EventUtils.onEvent("gdt_btn_click");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same callback interface as the other video provider. Both providers
                // therefore report through the same onVideoCallback script function, and script
                // cannot tell them apart by the callback alone.
                GDTHelper.loadAd(getActivity(), posId, new TTAdHelper.OnVideoCallback() {
                    @Override
                    public void onVideoCallback(final String event, final String message) {
                        LogUtils.i("json","event = " + event);
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("JSUtils.onVideoCallback('%s','%s')", jsString(event), jsString(message)));
                            }
                        });
                    }
                });
            }
        });
    }

    public static void showExpressBannerDialog(final String jsonString) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first listener reports an award claim and the second a close. Both echo the
                // original jsonString back to script, so it can tell which banner request the
                // event belongs to.
                BannerDialog.show(getActivity(), jsonString, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("JSUtils.onGetAwardCallBack('%s')", jsString(jsonString)));
                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("JSUtils.onBannerCloseCallback('%s')", jsString(jsonString)));
                            }
                        });
                    }
                });
            }
        });
    }

    public static void jumpXYAdList(String uid, String type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes uid and type straight through to the helper on the UI thread; there is no
                // callback to script.
                XYUtils.jieTuAd(getActivity(), uid, type);
            }
        });
    }

    public static String getOtherInviteCode() {
        // Reads the channel value through ChannelUtil using the current activity.
        return ChannelUtil.getMelviLiaSdkChannel(getActivity());
    }

    public static void showToast(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(message);
            }
        });
    }

    public static void jumpBaoQuGameList(final String token) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token is stored under the "token" key before the list activity is launched;
                // the activity itself receives null as its second argument.
                SPManager.putValue("token", token);
                BaoQuListActivity.launch(getActivity(), null);
            }
        });
    }

    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unescaped to the end of a fixed, already URL-encoded deep-link URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // Returns true once the intent has been handed off, and false when starting the
            // activity throws.
            ActivityUtils.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setAccount(String userName) {
        // This method and those through onEvent below forward their arguments to TalkingDataUtils
        // unchanged. Only the account and level calls also pass the current activity.
        TalkingDataUtils.setAccount(getActivity(), userName);
    }

    public static void setLevel(int level) {
        TalkingDataUtils.setLevel(getActivity(), level);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        TalkingDataUtils.onReward(virtualCurrencyAmount, reason);
    }

    public static void onPurchase(String item, int amount, double price) {
        TalkingDataUtils.onPurchase(item, amount, price);
    }

    public static void onUse(String item, int amount) {
        TalkingDataUtils.onUse(item, amount);
    }

    public static void onBegin(String missionId) {
        TalkingDataUtils.onBegin(missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataUtils.onCompleted(missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataUtils.onFailed(missionId, cause);
    }

    public static void onEvent(String eventId, String label) {
        TalkingDataUtils.onEvent(eventId, label);
    }

    public static String getUmengChannel() {
        // Returns a fixed channel name, whatever the build or ChannelUtil may report.
        return "yangzhuwang";
    }

}
