/*
 * A tabs card's holder takes the tab ids, their titles and a list of cards for each sub tab.
 */
package com.cmcm.cmgame.cube.tabs;

import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

import java.util.List;

import com.cmcm.cmgame.cube.CubeCallback;

interface TabsCardView extends CubeCallback {
    void bindTabs(List<String> tabIds, List<String> titles, List<List<CubeLayoutInfo>> subTabItems);
}
