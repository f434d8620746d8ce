/* Stand-in for the Pangle (ByteDance) ad SDK: no network, it hands out a local placeholder ad (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
