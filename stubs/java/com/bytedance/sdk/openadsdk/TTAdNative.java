/* Stand-in for the Pangle (ByteDance) ad SDK: no network, it hands out a local placeholder ad (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Every slot asked for, oldest first. */
    public static final List<AdSlot> requested = new ArrayList<>();
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    static boolean hasAd(String codeId) {
        return codeId != null && codeId.matches("[0-9]+");
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        requested.add(slot);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!hasAd(slot.getCodeId())) {
                    listener.onError(40006, "代码位ID不存在: " + slot.getCodeId());
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        requested.add(slot);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!hasAd(slot.getCodeId())) {
                    listener.onError(40006, "代码位ID不存在: " + slot.getCodeId());
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new TTNativeExpressAd(context, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}
