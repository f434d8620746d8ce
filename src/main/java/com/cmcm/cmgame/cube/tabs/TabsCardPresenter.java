/*
 * Builds the tab list for a tabs card from the shared card data cache. The card's own entry lists
 * its children, and each child marked "sub_tab" is looked up again by its own id to get a title
 * and the items shown under it. The resulting ids, titles and item lists stay index-aligned and
 * reach the view together.
 */
package com.cmcm.cmgame.cube.tabs;

import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.TabStubDescInfo;
import com.cmcm.cmgame.gamedata.bean.TabsDescInfo;

import java.util.ArrayList;
import java.util.List;

class TabsCardPresenter extends CubePresenter<TabsCardView> {

    /**
     * Results of the last bind; each bind replaces all three lists rather than appending to them.
     */
    private TabsDescInfo tabsDesc;
    private List<List<CubeLayoutInfo>> subTabItems;
    private List<String> titles;
    private List<String> tabIds;

    TabsCardPresenter(TabsCardView cubeElement) {
        super(cubeElement);
    }

    @Override
    public void bindItem(CubeLayoutInfo item, int position) {
        loadTabs(item);
    }

    private void loadTabs(CubeLayoutInfo item) {
        String tabViewId = item.getId();
        String cubeId = getCubeId();
        GameDataManager.CardDataManager cardDataManager = GameDataManager.CardDataManager.getInstance();
        tabsDesc = (TabsDescInfo) cardDataManager.getCardData(cubeId, tabViewId);
        // With no cached data the view is not updated, so a recycled holder keeps the tabs from
        // its previous bind.
        if (tabsDesc == null) {
            return;
        }

        collectSubTabs();

        getCubeElement().bindTabs(tabIds, titles, subTabItems);

    }

    private void collectSubTabs() {
        List<CubeLayoutInfo> tabs = tabsDesc.getData();
        // The sizes are only a capacity hint, and skipped children leave the lists shorter than
        // tabs.
        subTabItems = new ArrayList<>(tabs.size());
        titles = new ArrayList<>(tabs.size());
        tabIds = new ArrayList<>(tabs.size());

        for (CubeLayoutInfo subTab : tabs) {
            String cardView = subTab.getView();
            // Children of any other view type are ignored.
            if (!"sub_tab".equals(cardView)) {
                continue;
            }

            String tabDataId = subTab.getId();
            GameDataManager.CardDataManager cardDataManager = GameDataManager.CardDataManager.getInstance();
            String cubeId = getCubeId();
            TabStubDescInfo tabStubData = (TabStubDescInfo) cardDataManager.getCardData(cubeId, tabDataId);
            if (tabStubData == null) {
                // A sub-tab with no cached stub gets no entry in any list. Four sub-tabs with one
                // missing give three ids, three titles and three item lists at matching indexes.
                continue;
            }

            tabIds.add(subTab.getId());
            subTabItems.add(tabStubData.getData());
            titles.add(tabStubData.getTitle());
        }
    }
}
