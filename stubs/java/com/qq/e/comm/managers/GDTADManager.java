/*
 * Stand-in for Tencent's GDT ad SDK (com.qq.e): no network. RewardVideoAD hands out a local placeholder video
 * for every position id made of digits (GDT's form) and answers onError for any other id or before initWith.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return appId != null;
    }
}
