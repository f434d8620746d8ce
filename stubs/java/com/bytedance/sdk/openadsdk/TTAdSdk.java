/*
 * Stand-in for the Pangle (ByteDance) ad SDK's entry point. No network: once initialised it hands out a local
 * placeholder ad for every code id made of digits (the form Pangle's ids have) and answers onError for any other
 * id, firing the callbacks on the main thread in the order the SDK does. Reward and full-screen videos play to their
 * end at once (no video screen); template ads render as a labelled box whose long press stands for the ad's close
 * mark (the dislike choice); native and feed ads carry a title, a text and a small solid image.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
