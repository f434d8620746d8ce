/*
 * Stand-in for the channel pay SDK that ThirdGameSdkApi loads for UMENG_CHANNEL apply_game_no (sign-in and
 * billing are not rebuilt). Sign-in answers "not signed in" and pay answers unpaid, unless a test's own call
 * set an account or a paid result. It keeps the last pay and role info it was given and prints what it did.
 */
package com.melvilia.paysdkdy;

import android.app.Activity;
import android.app.Application;

import com.melvilia.paybase.IThirdGameSdk;
import com.melvilia.paybase.OnExitCallback;
import com.melvilia.paybase.OnLoginCallback;
import com.melvilia.paybase.OnPayCallback;
import com.melvilia.paybase.PAY_STATUS;
import com.melvilia.paybase.entity.ThirdPayInfo;
import com.melvilia.paybase.entity.ThirdRoleInfo;
import com.melvilia.paybase.entity.ThirdUserInfo;

public class DyApi extends IThirdGameSdk {
    /** The signed-in account, or null: set only by a test's own call. */
    public static ThirdUserInfo account;
    /** Whether the next pay is answered as paid: set only by a test's own call. */
    public static boolean paid;
    public static ThirdPayInfo lastPayInfo;
    public static ThirdRoleInfo lastRoleInfo;
    public static int exits;

    @Override
    public void init(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void login(Activity activity, OnLoginCallback callback) {
        if (account == null) {
            callback.onLoginFail(PAY_STATUS.PAY_FAIL, "未登录");
        } else {
            callback.onLoginSuccess(account);
        }
    }

    @Override
    public void logout() {
        account = null;
        System.out.println("channel SDK: logout");
    }

    @Override
    public void pay(Activity activity, ThirdPayInfo info, OnPayCallback callback) {
        lastPayInfo = info;
        if (paid) {
            paid = false;
            callback.onPaySuccess(info.getGameOrderId());
        } else {
            callback.onPayFailure(PAY_STATUS.PAY_FAIL, "未支付");
        }
    }

    @Override
    public void uploadRoleInfo(Activity context, ThirdRoleInfo info) {
        lastRoleInfo = info;
        System.out.println("channel SDK: role " + info.getUploadType() + " " + info.getRoleId() + " " + info.getRoleName() + " level " + info.getRoleLevel());
    }

    @Override
    public void onExit(Activity activity, OnExitCallback callback) {
        exits++;
        System.out.println("channel SDK: exit");
        callback.onExit();
    }
}
