package com.cmcm.cmgame.gamedata.response;

import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The answer of the layout requests: the cards of a scene and the games they name. */
public class GetLayoutRes extends BaseRes {
    private List<CubeLayoutInfo> layout;
    private List<GameInfoWrapper> data;
    /**
     * 0 when the answer has no order_version.
     */
    @SerializedName("order_version")
    private int orderVersion;

    public List<CubeLayoutInfo> getLayout() {
        return layout;
    }

    public List<GameInfoWrapper> getData() {
        return data;
    }

    public int getOrderVersion() {
        return orderVersion;
    }
}
