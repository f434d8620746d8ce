/* Stand-in for the Pangle (ByteDance) ad SDK: no network, it hands out a local placeholder ad (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder appName(String appName) { return this; }
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
