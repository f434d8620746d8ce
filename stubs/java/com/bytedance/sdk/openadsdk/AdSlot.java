/* Stand-in for the Pangle (ByteDance) ad SDK: no network, it hands out a local placeholder ad (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private boolean supportDeepLink;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;
    private String rewardName;
    private int rewardAmount;
    private String userID;
    private String mediaExtra;
    private int orientation;
    private int adCount = 1;
    private int nativeAdType;

    public String getCodeId() { return codeId; }
    public boolean isSupportDeepLink() { return supportDeepLink; }
    public int getImgAcceptedWidth() { return imgAcceptedWidth; }
    public int getImgAcceptedHeight() { return imgAcceptedHeight; }
    public float getExpressViewAcceptedWidth() { return expressViewAcceptedWidth; }
    public float getExpressViewAcceptedHeight() { return expressViewAcceptedHeight; }
    public String getRewardName() { return rewardName; }
    public int getRewardAmount() { return rewardAmount; }
    public String getUserID() { return userID; }
    public String getMediaExtra() { return mediaExtra; }
    public int getOrientation() { return orientation; }
    public int getAdCount() { return adCount; }
    public int getNativeAdType() { return nativeAdType; }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setSupportDeepLink(boolean support) { slot.supportDeepLink = support; return this; }
        public Builder setImageAcceptedSize(int width, int height) { slot.imgAcceptedWidth = width; slot.imgAcceptedHeight = height; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { slot.expressViewAcceptedWidth = width; slot.expressViewAcceptedHeight = height; return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setUserID(String userID) { slot.userID = userID; return this; }
        public Builder setMediaExtra(String extra) { slot.mediaExtra = extra; return this; }
        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setNativeAdType(int type) { slot.nativeAdType = type; return this; }
        public AdSlot build() { return slot; }
    }
}
