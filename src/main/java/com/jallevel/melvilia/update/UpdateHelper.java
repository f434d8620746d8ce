/*
 * Asks the server whether a newer app version exists and turns the JSON reply into an UpdateInfo.
 * checkUpdateWithDialog maps the is_update value to either an UpdateCheckDialog or a toast. The
 * dialogs use the instance methods to locate the APK for a version and to confirm that a file on
 * disk matches the server's MD5. The static check methods need no instance; the path and
 * verification methods go through the lazily created singleton.
 */
package com.jallevel.melvilia.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.jallevel.melvilia.FeedPigApp;
import com.jallevel.melvilia.utils.DialogSafeUtils;
import com.jallevel.melvilia.utils.FileMD5Utils;
import com.jallevel.melvilia.utils.JSONUtils;
import com.jallevel.melvilia.utils.LogUtils;
import com.jallevel.melvilia.utils.PathUtils;
import com.jallevel.melvilia.utils.ToastUtils;
import com.jallevel.melvilia.utils.http.HttpUrl;
import com.jallevel.melvilia.utils.http.okhttp.OkHttpCallback;
import com.jallevel.melvilia.utils.http.okhttp.OkRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateHelper {
    private UpdateInfo updateInfo;
    private static UpdateHelper instance;
    private String updatePath;
    private Handler handler = new Handler();

    private UpdateHelper() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static UpdateHelper getInstance() {
        if (instance == null) {
            instance = new UpdateHelper();
        }
        return instance;
    }

    /**
     * If the package lookup fails, vercode and versioname are left out and the request is still
     * sent with only channel and devicetype.
     */
    public static void checkAppUpdate(final UpdateCallback updateCallback) {
        Map<String, String> params = new HashMap<>();
        try {
            PackageInfo packageInfo = FeedPigApp.getApp().getPackageManager().getPackageInfo(FeedPigApp.getApp().getPackageName(), 0);
            params.put("vercode", String.valueOf(packageInfo.versionCode));
            params.put("versioname", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("channel", "yangzhuwang");
        params.put("devicetype", "1");
        OkRequest.post(params, HttpUrl.CHECK_VERSION_URL, new OkHttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("json", "result = " + result);
                // When the reply is not OK, this UpdateInfo is passed on with none of its fields
                // set from the response.
                UpdateInfo updateInfo = new UpdateInfo();
                if (JSONUtils.isResponseOK(result)) {
                    JSONObject jsonObject = JSONUtils.formatJSONObjectWithData(result);
                    updateInfo.setSize(jsonObject.optString("size"));
                    updateInfo.setUpdate_url(jsonObject.optString("update_url"));
                    updateInfo.setContent(jsonObject.optString("content"));
                    updateInfo.setPackname(jsonObject.optString("packname"));
                    // optInt returns 0 when is_update is absent, which checkUpdateWithDialog
                    // treats as "already latest".
                    updateInfo.setIs_update(jsonObject.optInt("is_update"));
                    updateInfo.setVercode(jsonObject.optInt("vercode"));
                    updateInfo.setVername(jsonObject.optString("vername"));
                    updateInfo.setFilemd5(jsonObject.optString("filemd5"));
                }
                if (updateCallback != null) {
                    updateCallback.onUpdateCallback(updateInfo);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                LogUtils.i("json", "result = message " + message);
                UpdateInfo updateInfo = new UpdateInfo();
                // -1 marks a failed request; it is the value checkUpdateWithDialog tests for to
                // show the failure toast.
                updateInfo.setIs_update(-1);
                if (updateCallback != null) {
                    updateCallback.onUpdateCallback(updateInfo);
                }
            }
        });
    }

    public static void checkUpdateWithDialog(final Activity activity, final boolean isShowToast) {
        checkAppUpdate(new UpdateCallback() {
            @Override
            public void onUpdateCallback(UpdateInfo info) {
                // 1 or 2 opens the update dialog, -1 means the request failed, and any other value
                // means no update. The toasts appear only when isShowToast is set, so a check can
                // run silently.
                if (info.getIs_update() == 1 || info.getIs_update() == 2) {
                    UpdateCheckDialog checkDialog = new UpdateCheckDialog(activity, info);
                    DialogSafeUtils.showDialogSafely(activity, checkDialog);
                } else if (info.getIs_update() == -1) {
                    if (isShowToast) {
                        ToastUtils.showShort("获取版本失败，请稍后再试");
                    }
                } else {
                    if (isShowToast) {
                        ToastUtils.showShort("已经是最新版本");
                    }
                }
            }
        });
    }

    /**
     * For example, version "2.1.0" gives <download dir>/com.mypigking.melvilia2.1.0.apk. No
     * separator goes between package and version, and each version gets its own file.
     */
    public String getUpdatePath(String versionName) {
        String downloadPath = PathUtils.getDownloadFilePath(FeedPigApp.getApp());
        String appPack = "com.mypigking.melvilia";
        String apkName = appPack + versionName + ".apk";
        return downloadPath + "/" + apkName;
    }

    /**
     * 检验下载好的包
     */
    public boolean isApkExists(Context context, UpdateInfo updateInfo) {
        if (context == null || updateInfo == null) {
            return false;
        }
        String saveFile = UpdateHelper.getInstance().getUpdatePath(updateInfo.getVername());
        File file = new File(saveFile);
        String md5 = FileMD5Utils.getFileMD5(file);
        // The file must exist and its MD5 must equal filemd5, ignoring case. A null digest or a
        // null filemd5 makes the check fail.
        if (file.exists() && md5 != null && md5.equalsIgnoreCase(updateInfo.getFilemd5())) {
            return true;
        }
        return false;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }


    public interface OnUpdateListener {
        void onUpdateListener(UpdateInfo updateInfo);
    }
}
