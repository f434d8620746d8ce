/*
 * Hosts a tabbed pager inside a list item. Its presenter gathers tab ids, titles and per-tab item
 * lists and calls bindTabs. bindTabs hands them, with the presenter's cube context, to the
 * TabsPagerView from the layout.
 */
package com.cmcm.cmgame.cube.tabs;

import android.view.View;

import androidx.annotation.NonNull;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.TabsPagerView;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;

import java.util.List;

/**
 * 标签区域
 */
class TabsCardHolder extends AbstractCubeHolder implements TabsCardView {


    private TabsPagerView tabsPagerView;

    TabsCardHolder(@NonNull View itemView) {
        super(itemView);

        tabsPagerView = itemView.findViewById(R.id.cmgamesdk_tabs_pager_view);
    }

    @Override
    public CubePresenter createDelegate() {
        return createTabsPresenter();
    }

    public TabsCardPresenter createTabsPresenter() {
        return new TabsCardPresenter(this);
    }


    @Override
    public void bindTabs(List<String> tabIds, List<String> titles, List<List<CubeLayoutInfo>> subTabItems) {
        // The cast holds because createDelegate returns a TabsCardPresenter. The context goes to
        // the pager before the tabs are set.
        CubeContext cubeContext = ((TabsCardPresenter) getDelegate()).getCubeContext();
        tabsPagerView.setCubeContext(cubeContext);
        tabsPagerView.setTabs(tabIds, titles, subTabItems);
    }

}
