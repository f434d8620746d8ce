/*
 * Holds two helpers for the ad and game flow. finishActivitiesNamed uses reflection on private
 * framework fields to reach the process's live activities and finishes the first one whose local
 * class name is in a given list; the two getters expose the name lists it is used with.
 * launchGameWithPermission opens an H5 game directly unless permissions are required and not all
 * granted, in which case it routes through a permission request activity and opens the game once
 * they are granted.
 */
package com.cmcm.cmgame.ad.gate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.PermissionRequestActivity;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager.ReportEvent;
import com.cmcm.cmgame.utils.PermissionUtils;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.PermissionPolicy;

import java.lang.reflect.Field;
import java.util.Map;

public class AdActivityUtils {
    /**
     * Full class names of the ad SDK's video activities, compared with Activity.getLocalClassName.
     */
    private static final String[] rewardActivityNames = new String[]{"com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity", "com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity"};
    private static final String[] fullScreenActivityNames = new String[]{"com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity",};

    /**
     * Follows Application.mLoadedApk to mActivityThread to mActivities, whose values are records
     * holding an activity field. Returns false if nothing matches, if mActivities is not a Map, or
     * if any reflective step throws, because every exception is caught and logged.
     */
    public static boolean finishActivitiesNamed(@NonNull Application application, String[] activityNames) {

        try {
            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(application);
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThread = mActivityThreadField.get(mLoadedApk);
            Field mActivitiesField = mActivityThread.getClass().getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Object mActivities = mActivitiesField.get(mActivityThread);
            if (mActivities instanceof Map) {
                Map activities = (Map) mActivities;
                for (Object entry : activities.entrySet()) {
                    Object activityClientRecord = ((Map.Entry) entry).getValue();
                    Field activityField = activityClientRecord.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityClientRecord);
                    LogUtils.debug("gamesdk_TTReward", "activity name = " + activity.getPackageName() + "," + activity.getLocalClassName());
                    for (String name : activityNames) {
                        // For a class outside the app's package, getLocalClassName returns the
                        // full class name, which is what these entries hold.
                        if (TextUtils.equals(name, activity.getLocalClassName())) {
                            activity.finish();
                            // Returns at the first match, so one call finishes at most one
                            // activity.
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "context", e);
        }
        return false;
    }

    public static void launchGameWithPermission(final Context context, final GameInfo gameInfo, final ReportEvent callback) {
        // The remote switch defaults to false when the config has no value.
        boolean needPermission = ConfigUtils.getConfig("",
                "request_permission_switch",
                false, boolean.class);
        // Launches directly if neither the switch nor PermissionPolicy asks for permissions, or if
        // all are already held; otherwise it requests them first.
        if (!(needPermission || PermissionPolicy.isPermissionRequired())
                || PermissionUtils.hasAllPermissions()) {
            // 不需要权限 或者当前已拥有权限
            H5GameActivity.showGameWithGameInfo(context, gameInfo, callback);
        } else {
            // 需要权限并且当前没有拥有权限
            // 需要申请
            PermissionRequestActivity.startRequest(context, new PermissionRequestActivity.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    H5GameActivity.showGameWithGameInfo(context, gameInfo, callback);
                }
            }, 1);
        }

    }

    /**
     * Returns the shared array itself, so a caller that changes it changes it for every later
     * call.
     */
    public static String[] getRewardActivityNames() {
        return rewardActivityNames;
    }

    public static String[] getFullScreenActivityNames() {
        return fullScreenActivityNames;
    }
}
