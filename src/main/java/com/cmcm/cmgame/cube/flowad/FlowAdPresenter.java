/*
 * Presenter for the ad row. On each bind it ignores the layout info and asks the view to load an
 * ad for the row's position.
 */
package com.cmcm.cmgame.cube.flowad;

import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

class FlowAdPresenter  extends CubePresenter<FlowAdView> {

    FlowAdPresenter(FlowAdView cubeElement) {
        super(cubeElement);
    }

    @Override
    public void bindItem(CubeLayoutInfo cubeLayoutInfo, int position) {
        // load ad
        getCubeElement().loadAd(position);
    }
}
