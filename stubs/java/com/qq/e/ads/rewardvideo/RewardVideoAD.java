/*
 * Stand-in for Tencent's GDT reward video (see GDTADManager): loadAD fires onADLoad then onVideoCached on the
 * main thread; showAD plays the placeholder through show, expose, click, complete, reward and close.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    /** How long a loaded ad stays valid. */
    public static final long VALID_MILLIS = 30 * 60 * 1000L;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!GDTADManager.getInstance().isInitialized()) {
                    listener.onError(new AdError(2003, "SDK未初始化"));
                } else if (posId == null || !posId.matches("[0-9]+")) {
                    listener.onError(new AdError(5004, "没有匹配的广告: " + posId));
                } else {
                    loaded = true;
                    expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                    listener.onADLoad();
                    listener.onVideoCached();
                }
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        // All six callbacks fire in one post, with no playback or user input, so each show counts
        // a click and a reward; in GDT's SDK a click follows the user's tap and the reward follows
        // watching.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onADClick();
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }

    public void showAD(Activity activity) {
        showAD();
    }
}
