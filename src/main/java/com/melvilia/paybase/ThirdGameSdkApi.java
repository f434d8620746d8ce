/*
 * The game talks to this single dispatcher. init reads the UMENG_CHANNEL manifest value, loads the
 * matching channel SDK class by reflection and keeps it as the delegate, and every other method
 * forwards to that delegate. Until init has found and instantiated a delegate, every forwarded
 * call does nothing, so init must run before lifecycle, login or pay calls.
 */
package com.melvilia.paybase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.melvilia.paybase.entity.ThirdPayInfo;
import com.melvilia.paybase.entity.ThirdRoleInfo;

import java.util.Map;

public class ThirdGameSdkApi extends IThirdGameSdk {

    /**
     * Delegate chosen in init. It stays null when the channel is unlisted, the class is absent or
     * the object is not an IThirdGameSdk, and then every override is a no-op.
     */
    private IThirdGameSdk iThirdGameSdk;

    private ThirdGameSdkApi() {

    }

    public static ThirdGameSdkApi instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ThirdGameSdkApi getInstance() {

        if (instance == null) {
            instance = new ThirdGameSdkApi();
        }
        return instance;
    }

    @Override
    public void init(Application application) {
        // Gives an empty string if the package lookup fails, and null if the key is missing.
        String umengChannel = Utils.getUmengChannelValue(application);
        Class<?> sdkClass = null;
        //根据友盟渠道名称 创建相应的Api
        Log.i("json", "umengChannel = " + umengChannel);
        // For example, a build whose metadata says "xiaomi" loads XiaoMiApi; any value not listed,
        // such as "", leaves sdkClass null, so no delegate is set.
        try {
            // The literal comes first, so a null channel value matches nothing instead of
            // throwing.
            if ("oppo".equals(umengChannel)) {
                sdkClass = Class.forName("com.melvilia.paysdkoppo.OppoSdkApi");
            } else if ("vivo".equals(umengChannel)) {
                sdkClass = Class.forName("com.melvilia.paysdkvivo.VivoSdkApi");
            } else if ("yingyongbao".equals(umengChannel)) {
                sdkClass = Class.forName("com.melvilia.paysdkqq.QQSdkApi");
            } else if ("xiaomi".equals(umengChannel)) {
                sdkClass = Class.forName("com.melvilia.paysdkxiaomi.XiaoMiApi");
            } else if ("huawei".equals(umengChannel)) {
                sdkClass = Class.forName("com.melvilia.paysdkhuawei.HuaweiApi");
            } else if ("apply_game_no".equals(umengChannel)) {
                sdkClass = Class.forName("com.melvilia.paysdkdy.DyApi");
            }

            // newInstance needs an accessible no-argument constructor. A missing class or a failed
            // instantiation lands in the catch and leaves the delegate unset.
            if (sdkClass != null) {
                Object channelSdk = sdkClass.newInstance();
                // Goes through setIThirdGameSdk so that an object of the wrong type is ignored
                // rather than cast.
                setIThirdGameSdk(channelSdk);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Forwarded only once a delegate exists; the channel SDK gets the same Application.
        if (iThirdGameSdk != null) {
            iThirdGameSdk.init(application);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.onCreate(activity);
        }
    }


    @Override
    public void onResume(Activity activity) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.onPause(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.onRestart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void login(Activity activity, OnLoginCallback onLoginCallback) {
        if (iThirdGameSdk != null) {
            // Copies the dispatcher's loginType into the delegate before login, because callers
            // set it on this singleton rather than on the channel SDK.
            iThirdGameSdk.setLoginType(getLoginType());
            iThirdGameSdk.login(activity, onLoginCallback);
        }
    }

    @Override
    public void pay(Activity activity, ThirdPayInfo thirdPayInfo, OnPayCallback onPayCallback) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.pay(activity, thirdPayInfo, onPayCallback);
        }
    }

    @Override
    public void uploadRoleInfo(Activity context, ThirdRoleInfo thirdRoleInfo) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.uploadRoleInfo(context, thirdRoleInfo);
        }
    }

    @Override
    public void getUserInfo(Map<String, String> map, OnLoginCallback callback) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.getUserInfo(map, callback);
        }
    }

    @Override
    public void getVerifyInfo(Activity activity, OnCertificateCallback callback) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.getVerifyInfo(activity, callback);
        }
    }

    @Override
    public void getPayCertificate(Activity activity, OnPurchaseCallback callback) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.getPayCertificate(activity, callback);
        }
    }

    @Override
    public void startCertificateActivity(Activity activity) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.startCertificateActivity(activity);
        }
    }

    @Override
    public void onExit(Activity activity, OnExitCallback callback) {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.onExit(activity, callback);
        }
    }

    @Override
    public void logout() {
        if (iThirdGameSdk != null) {
            iThirdGameSdk.logout();
        }
    }

    /**
     * Takes Object because init only holds a reflectively created instance. Null, or an object
     * that is not an IThirdGameSdk, leaves the current delegate unchanged.
     */
    public void setIThirdGameSdk(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof IThirdGameSdk) {
            this.iThirdGameSdk = (IThirdGameSdk) object;
        }
    }
}
