/*
 * Fills the search card from the shared card data cache and prepares related search content. When
 * the card's info is cached, it sets the hint and passes the keyword to GameRecommendProvider.
 * Related games for the search page are requested on every bind either way.
 */
package com.cmcm.cmgame.cube.search;

import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.search.GameRecommendProvider;

public class SearchCardPresenter extends CubePresenter<SearchCardView> {
    public SearchCardPresenter(SearchCardView cubeElement) {
        super(cubeElement);
    }

    @Override
    public void bindItem(CubeLayoutInfo item, int position) {
        GameDataManager.CardDataManager cardDataManager = GameDataManager.CardDataManager.getInstance();
        SearchCardInfo searchCardDataInfo = (SearchCardInfo) cardDataManager
                .getCardData(getCubeId(), item.getId());
        if (searchCardDataInfo != null) {
            getCubeElement().bindData(searchCardDataInfo);
            GameRecommendProvider.openSearch(searchCardDataInfo.getKeyword());
        }

        // Runs even when no card info is cached, so each rebind issues this request again.
        GameDataRequest.loadRelatedGames("search_page", null);
    }
}
