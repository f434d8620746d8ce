/*
 * Supplies a rank card with data: bindItem reads the card description for the cube and layout id,
 * sets the title, and then turns the configured game ids into GameInfo objects. Ids found in
 * GameDataManager are used directly, and the rest are requested through CubeModel. After a
 * request, the combined list is posted to the main thread before it reaches the view's showGames.
 */
package com.cmcm.cmgame.cube.rankcard;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.RankCardDescInfo;
import com.cmcm.cmgame.cube.CubeModel;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RankCard的Presenter
 */
public class RankCardPresenter extends CubePresenter<RankCardView> {

    /**
     * 主线程handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    RankCardPresenter(RankCardView cubeElement) {
        super(cubeElement);
    }

    @Override
    public void bindItem(CubeLayoutInfo layoutInfo, int itemPosition) {
        // The card is hidden when no description exists for this cube and layout id or it lists no
        // games.
        final RankCardDescInfo rankCardDescInfo = (RankCardDescInfo) GameDataManager.CardDataManager.getInstance().getCardData(getCubeId(), layoutInfo.getId());
        if (rankCardDescInfo == null || ListUtils.isEmpty(rankCardDescInfo.getData())) {
            getCubeElement().showGames(new ArrayList<GameInfo>());
            return;
        }
        // The title is set only when there are games to show.
        getCubeElement().setTitle(rankCardDescInfo.getTitle());

        List<String> gameIds = rankCardDescInfo.getData();
        if (ListUtils.isNotEmpty(gameIds)) {
            showGames(gameIds);
        }
    }

    /**
     * 根据数据配置显示的游戏情况，先通过gameId于本地列表中获取，若信息不全则补齐缺失的信息
     */
    private void showGames(List<String> gameIds) {
        // 先通过gameId于本地列表中获取，若信息不全则补齐缺失的信息
        List<GameInfo> games = resolveGames(gameIds);

        // Each id without a local match is fetched; for ids a, b and c with only b known locally,
        // a and c are requested.
        List<String> missingIds = missingIds(gameIds, games);
        if (missingIds.size() == 0) {
            getCubeElement().showGames(games);
        } else {
            fetchRemoteGames(games, missingIds);
        }
    }

    /**
     * Compares every id with every resolved game, so the cost grows with the product of both
     * sizes, and a missing id that appears twice is listed twice.
     */
    private List<String> missingIds(List<String> gameIds, List<GameInfo> games) {
        List<String> missingIds = new ArrayList<>();
        for (String gameId : gameIds) {
            boolean match = false;
            for (GameInfo gameInfo : games) {
                if (TextUtils.equals(gameId, gameInfo.getGameId())) {
                    match = true;
                }
            }
            if (!match) {
                missingIds.add(gameId);
            }
        }
        return missingIds;
    }

    private List<GameInfo> resolveGames(List<String> gameIds) {
        List<GameInfo> games = new ArrayList<>();
        // Keeps the configured order and skips ids that have no local GameInfo.
        for (String id : gameIds) {
            GameInfo game = GameDataManager.getGameInfo(id);
            if (game != null) {
                games.add(game);
            }
        }
        return games;
    }

    private void fetchRemoteGames(final List<GameInfo> games, final List<String> gameIds) {
        CubeModel.requestGameInfo(gameIds, new CubeModel.GameInfoCallback() {
            @Override
            public void onSuccess(List<GameInfo> responseGames) {
                if (ListUtils.isNotEmpty(responseGames)) {
                    // Fetched games are appended after the local ones, so in the a, b, c example
                    // the view receives b first and then the fetched games.
                    games.addAll(responseGames);
                }
                postGames(games);
            }

            @Override
            public void onFailure() {
                // On failure the locally found games are still shown; if there are none, the
                // holder hides the card.
                postGames(games);
            }
        });
    }

    private void postGames(final List<GameInfo> games) {
        // Posting to the main looper keeps the view update on the UI thread whichever thread runs
        // the callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getCubeElement().showGames(games);
            }
        });
    }
}
