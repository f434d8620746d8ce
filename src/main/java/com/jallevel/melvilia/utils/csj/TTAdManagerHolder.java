/*
 * Initializes the ad SDK once with a fixed app id and app name, tracked by a static flag, and
 * returns its TTAdManager after that.
 */
package com.jallevel.melvilia.utils.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲SDK初始化，在 Application 中调用 init
 */
public class TTAdManagerHolder {
    private static final String APP_ID = "YOUR_CSJ_APP_ID";
    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            // get fails fast when init hasn't run yet.
            throw new IllegalStateException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(APP_ID).appName("养猪王").build());
            // The flag is set only after TTAdSdk.init returns, so an exception there leaves it
            // false.
            sInit = true;
        }
    }
}
