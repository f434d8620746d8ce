/*
 * Contract that each channel login and payment SDK fulfils. Activity lifecycle hooks, login,
 * logout, pay and exit are split: some are abstract and must be implemented, while optional hooks
 * such as role upload, user info, verification, pay certificate and the certificate screen default
 * to doing nothing. Results come back through the callback object passed into each call, not
 * through return values. A loginType integer is carried on the object, and the dispatcher copies
 * its own value into the channel instance just before login.
 */
package com.melvilia.paybase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.melvilia.paybase.entity.ThirdPayInfo;
import com.melvilia.paybase.entity.ThirdRoleInfo;

import java.util.Map;

/**
 * 描述：SDK抽象方法Api
 */

public abstract class IThirdGameSdk {

    /**
     * Stored only; this class never reads it beyond the getter, so any meaning comes from the
     * subclass that reads it during login.
     */
    private int loginType;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * 初始化方法
     */
    public abstract void init(Application application);

    /**
     * Activity的onCreate方法
     */
    public abstract void onCreate(Activity activity);

    /**
     * Activity的onPause方法
     */
    public abstract void onPause(Activity activity);

    /**
     * Activity的onResume方法
     */
    public abstract void onResume(Activity activity);

    /**
     * Activity的onDestroy方法
     */
    public void onDestroy(Activity activity){}

    /**
     * Activity的onRestart方法
     */
    public void onRestart(Activity activity){};

    /**
     * Activity的onStop方法
     */
    public void onStop(Activity activity){};

    /**
     * Activity的onActivityResult方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    /**
     * 登陆接口
     */
    public abstract void login(Activity activity, OnLoginCallback onLoginCallback);

    /**
     * 退出登陆
     */
    public abstract void logout();

    /**
     * 支付接口
     */
    public abstract void pay(Activity activity, ThirdPayInfo thirdPayInfo, OnPayCallback onPayCallback);


    /**
     * 提交角色信息
     */
    public void uploadRoleInfo(Activity context, ThirdRoleInfo thirdRoleInfo){}


    /**
     * 登陆成功获取用户信息的回调(第三方账户信息)
     */
    public void getUserInfo(Map<String, String> map, OnLoginCallback callback){


    }

    /**
     * 获取支付认证的回调
     */
    public void getVerifyInfo(Activity activity, OnCertificateCallback callback){}


    /**
     * 获取支付凭证的回调
     */
    public void getPayCertificate(Activity activity, OnPurchaseCallback callback){}


    /**
     * 开启防沉迷弹窗
     */
    public void startCertificateActivity(Activity activity){}


    /**
     * 退出
     */
    public abstract void onExit(Activity activity, OnExitCallback callback);


}
