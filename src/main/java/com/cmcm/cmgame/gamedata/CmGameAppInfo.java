/*
 * A plain holder of what the host sets up: app id, server host, the TTInfo ad ids, and a set of
 * values and switches. AdConfig reads the ad ids through AppContextHolder's app info. Only the app
 * id, host and TTInfo have setters in this class; the other values have getters only.
 */
package com.cmcm.cmgame.gamedata;

/** What the host tells the SDK at init: its app id, the SDK server's host, ad ids and switches. */
public class CmGameAppInfo {
    private String appId;
    private String appHost;
    /**
     * Non-null at construction, so a host that sets no ad ids still has an empty TTInfo here.
     */
    private TTInfo ttInfo = new TTInfo();
    /**
     * testEnv, parentUid, exitTip and the switches below have getters but no setters in this
     * class.
     */
    private boolean testEnv;
    private long parentUid;
    /**
     * Empty rather than null, so readers can use it without a null check.
     */
    private String exitTip = "";
    /**
     * Every switch starts true, so each feature is on unless it is turned off.
     */
    private boolean gameDataEnabled = true;
    private boolean screenOn = true;
    private boolean shareEnabled = true;
    private boolean bindEnabled = true;
    private boolean loginEnabled = true;
    private boolean gameListEnabled = true;
    private boolean nativeAvailable = true;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppHost() {
        return appHost;
    }

    public void setAppHost(String appHost) {
        this.appHost = appHost;
    }

    /**
     * Returns the held object itself, so changes made to it are seen by AdConfig on its next call.
     */
    public TTInfo getTtInfo() {
        return ttInfo;
    }

    /**
     * Accepts null; AdConfig then uses an empty TTInfo, so every id reads as null.
     */
    public void setTtInfo(TTInfo ttInfo) {
        this.ttInfo = ttInfo;
    }

    public boolean isTestEnv() {
        return testEnv;
    }

    public long getParentUid() {
        return parentUid;
    }

    public String getExitTip() {
        return exitTip;
    }

    public boolean isGameDataEnabled() {
        return gameDataEnabled;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isBindEnabled() {
        return bindEnabled;
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public boolean isGameListEnabled() {
        return gameListEnabled;
    }

    public boolean isNativeAvailable() {
        return nativeAvailable;
    }

    /** The Pangle ad ids of the host. */
    public static class TTInfo {
        /**
         * Every id starts null and is stored as given, with no check for null or empty values.
         */
        private String rewardVideoId;
        private String fullVideoId;
        private String expressInteractionId;
        private String interactionId;
        private String expressBannerId;
        private String bannerId;
        /**
         * Per AdConfig, feedId and expressFeedId serve the exit dialog, while the gameList pair
         * serves the game list.
         */
        private String feedId;
        private String expressFeedId;
        private String gameListFeedId;
        private String gameListExpressFeedId;
        /**
         * Read by AdConfig's getLoadingAdId() and getLoadingExpressAdId().
         */
        private String loadingAdId;
        private String loadingExpressAdId;

        public String getRewardVideoId() {
            return rewardVideoId;
        }

        public void setRewardVideoId(String rewardVideoId) {
            this.rewardVideoId = rewardVideoId;
        }

        public String getFullVideoId() {
            return fullVideoId;
        }

        public void setFullVideoId(String fullVideoId) {
            this.fullVideoId = fullVideoId;
        }

        public String getExpressInteractionId() {
            return expressInteractionId;
        }

        public void setExpressInteractionId(String expressInteractionId) {
            this.expressInteractionId = expressInteractionId;
        }

        public String getInteractionId() {
            return interactionId;
        }

        public void setInteractionId(String interactionId) {
            this.interactionId = interactionId;
        }

        public String getExpressBannerId() {
            return expressBannerId;
        }

        public void setExpressBannerId(String expressBannerId) {
            this.expressBannerId = expressBannerId;
        }

        public String getBannerId() {
            return bannerId;
        }

        public void setBannerId(String bannerId) {
            this.bannerId = bannerId;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public String getExpressFeedId() {
            return expressFeedId;
        }

        public void setExpressFeedId(String expressFeedId) {
            this.expressFeedId = expressFeedId;
        }

        public String getGameListFeedId() {
            return gameListFeedId;
        }

        public void setGameListFeedId(String gameListFeedId) {
            this.gameListFeedId = gameListFeedId;
        }

        public String getGameListExpressFeedId() {
            return gameListExpressFeedId;
        }

        public void setGameListExpressFeedId(String gameListExpressFeedId) {
            this.gameListExpressFeedId = gameListExpressFeedId;
        }

        public String getLoadingAdId() {
            return loadingAdId;
        }

        public void setLoadingAdId(String loadingAdId) {
            this.loadingAdId = loadingAdId;
        }

        public String getLoadingExpressAdId() {
            return loadingExpressAdId;
        }

        public void setLoadingExpressAdId(String loadingExpressAdId) {
            this.loadingExpressAdId = loadingExpressAdId;
        }
    }
}
