/*
 * Opens the XYAdWall ad wall on the activity for the given user id and type.
 */
package com.jallevel.melvilia.utils.xianyu;

import android.app.Activity;

import com.xianyu.adwall.XYAdWall;

/**
 * 闲鱼截图任务广告墙
 */
public class XYUtils {

    public static void jieTuAd(Activity activity, String uid, String type) {
        XYAdWall.show(activity, uid, type);
    }
}
