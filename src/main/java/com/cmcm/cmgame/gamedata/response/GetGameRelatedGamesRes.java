/*
 * Gson bean of the related-games answer: the related_games list, null when the key is absent, on
 * top of the common success check.
 */
package com.cmcm.cmgame.gamedata.response;

import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The answer of the related-games request. */
public class GetGameRelatedGamesRes extends BaseRes {
    @SerializedName("related_games")
    private List<CmRelatedGameBean> cmRelatedGameInfo;

    public List<CmRelatedGameBean> getCmRelatedGameInfo() {
        return cmRelatedGameInfo;
    }
}
