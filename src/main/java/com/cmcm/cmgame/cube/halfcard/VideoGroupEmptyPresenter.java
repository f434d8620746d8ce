/*
 * Presenter that does nothing on bind, because the half-card holder loads and binds its own data.
 */
package com.cmcm.cmgame.cube.halfcard;

import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

class VideoGroupEmptyPresenter extends CubePresenter<CubeCallback> {
    public VideoGroupEmptyPresenter(CubeCallback cubeElement) {
        super(cubeElement);
    }

    @Override
    public void bindItem(CubeLayoutInfo cubeLayoutInfo, int position) {
    }
}
