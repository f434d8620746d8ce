/* Stand-in for the Pangle (ByteDance) ad SDK: no network, it hands out a local placeholder ad (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;

    enum RitScenes { CUSTOMIZE_SCENES }
}
