package com.cmcm.cmgame.report;

/** The ad-action report row: which ad of which game did what. */
public class gamemoneysdk_sdk_ad_action {
    /**
     * The action byte goes out as a number; null strings go out as empty strings.
     */
    public void doReportEx(String gameName, String adId, String title, byte action, String adPlace,
                           String gameName2, String adType, String adSource) {
        ReportSender.send("gamemoneysdk_sdk_ad_action", "game_name", gameName, "ad_id", adId, "title", title,
                "action", action, "ad_place", adPlace, "game_name2", gameName2, "ad_type", adType, "ad_source", adSource);
    }
}
