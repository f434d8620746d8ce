/*
 * Presenter for the recent-play card. bindItem does nothing, so binding a layout item leaves the
 * card unchanged.
 */
package com.cmcm.cmgame.cube.recentplay;

import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

class RecentPlayCardPresenter extends CubePresenter<CubeCallback> {

    RecentPlayCardPresenter(CubeCallback delegate) {
        super(delegate);
    }

    @Override
    public void bindItem(CubeLayoutInfo info, int position) {
    }
}
