/*
 * Drives a card view for one cube layout entry. bindItem reads the card description stored for
 * this cube and view id, decides whether the header shows a title, a text link or an icon link,
 * and pushes the card's games to the view. Games found in the local game store are shown at once;
 * if any id is missing, the missing ones are requested and the combined list is posted to the main
 * thread. bindItem also registers a refresh action handler, which onRecycle removes. A matching
 * refresh URI re-requests this layout's data and, on success, runs loadCard again for the first
 * layout returned.
 */
package com.cmcm.cmgame.cube.threecard;

import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.cmgame.action.ActionRegistry;
import com.cmcm.cmgame.action.ActionUriUtils;
import com.cmcm.cmgame.action.SceneUriHandler;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.card.CardDataLoader;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.cube.CubeModel;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ThreeOneCardPresenter extends CubePresenter<CardView> {
    /**
     * After a request completes, every view update is posted through this handler to the main
     * looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last card description loaded. fetchLayouts needs it, and applyLayouts reads the first game's
     * point from it.
     */
    private GameCardDescInfo cardDesc;
    /**
     * Set at the start of each loadCard, before the card data check, so the refresh handler
     * compares against the latest layout.
     */
    private CubeLayoutInfo layoutInfo;

    public ThreeOneCardPresenter(CardView impl) {
        super(impl);
    }

    @Override
    public void bindItem(CubeLayoutInfo cube, int position) {
        loadCard(cube);
        registerRefresh();
    }

    private void loadCard(CubeLayoutInfo cube) {
        layoutInfo = cube;
        String viewId = cube.getId();
        GameCardDescInfo cardDesc = (GameCardDescInfo) GameDataManager.CardDataManager.getInstance()
                .getCardData(getCubeId(), viewId);
        // With no stored card data, nothing is shown and cardDesc keeps its previous value.
        if (cardDesc == null) {
            return;
        }
        this.cardDesc = cardDesc;
        showDesc(cardDesc);
        // With no game ids, showGames is not called.
        if (ListUtils.isNotEmpty(cardDesc.getData())) {
            loadGames(cardDesc);
        }
    }

    private void showDesc(GameCardDescInfo cardDesc) {
        if (cardDesc == null) {
            getCubeElement().hideTitleContainer();
            return;
        }

        // When the title is empty, the header is hidden unless the action is type "text" with
        // non-empty text, or type "icon" with a non-empty icon. For example, an empty title with
        // an icon action that has an icon keeps the header and shows only the icon link.
        if (TextUtils.isEmpty(cardDesc.getTitle())) {
            GameCardDescInfo.ActionInfo action = cardDesc.getAction();
            if (action == null) {
                getCubeElement().hideTitleContainer();
                return;
            }

            String actionType = action.getType();
            if (!"text".equals(actionType) && !"icon".equals(actionType)) {
                getCubeElement().hideTitleContainer();
                return;
            } else if (TextUtils.equals(actionType, "text")
                    && TextUtils.isEmpty(action.getText())) {
                getCubeElement().hideTitleContainer();
                return;
            } else if (TextUtils.equals(actionType, "icon")
                    && TextUtils.isEmpty(action.getIcon())) {
                getCubeElement().hideTitleContainer();
                return;
            }
        }
        showTitle(cardDesc);
        // This can still show nothing, e.g. when the action's target fails
        // ActionUriUtils.isValidUri; the title alone then fills the header.
        showAction(cardDesc);
    }

    private void loadGames(GameCardDescInfo cardDesc) {
        List<String> gameIds = cardDesc.getData();
        List<GameInfo> games = buildGameList(cardDesc, gameIds);
        // Example: ids [a, b, c] with only a and c stored give games [a, c] and missing [b].
        List<String> missingIds = findMissingIds(gameIds, games);
        if (missingIds.size() == 0) {
            getCubeElement().showGames(games);
        } else {
            // The stored games are not shown until the request for the missing ones finishes.
            fetchMissingGames(games, missingIds);
        }
    }

    private void showTitle(GameCardDescInfo cardDesc) {
        String title = cardDesc.getTitle();
        if (!TextUtils.isEmpty(title)) {
            getCubeElement().showTitle(title);
        }
    }

    private void showAction(GameCardDescInfo cardDesc) {
        GameCardDescInfo.ActionInfo actionInfo = cardDesc.getAction();
        if (actionInfo == null) {
            return;
        }
        String url = actionInfo.getTarget();
        if (!ActionUriUtils.isValidUri(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.equals(actionInfo.getType(), "text")) {
            String text = actionInfo.getText();
            if (!TextUtils.isEmpty(text)) {
                getCubeElement().showTextLink(text, uri);
            }
        } else if (TextUtils.equals(actionInfo.getType(), "icon")) {
            String iconUrl = actionInfo.getIcon();
            if (!TextUtils.isEmpty(iconUrl)) {
                getCubeElement().showIconLink(iconUrl, uri);
            }
        }
    }

    private void fetchMissingGames(final List<GameInfo> games, List<String> ids) {
        CubeModel.requestGameInfo(ids, new CubeModel.GameInfoCallback() {
            @Override
            public void onSuccess( List<GameInfo> loadedGames) {
                if (ListUtils.isNotEmpty(loadedGames)) {
                    // Fetched games are appended after the stored ones, so for ids [a, b, c] with
                    // b fetched, the order shown is [a, c, b].
                    games.addAll(loadedGames);
                }
                deliverGames(games);
            }

            @Override
            public void onFailure() {
                // On failure, the stored games are still shown.
                deliverGames(games);
                LogUtils.error("OneThreeCardPresenter", "requestGameInfo onFailed");
            }
        });
    }

    private void deliverGames(final List<GameInfo> games) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getCubeElement().showGames(games);
            }
        });
    }

    private List<String> findMissingIds(List<String> data, List<GameInfo> games) {
        List<String> missingIds = new ArrayList<>();
        // An id that has no stored game and appears twice in data is added to missingIds twice.
        for (String gameId : data) {
            boolean found = false;
            for (GameInfo game : games) {
                if (TextUtils.equals(gameId, game.getGameId())) {
                    found = true;
                }
            }
            if (!found) {
                missingIds.add(gameId);
            }
        }
        return missingIds;
    }


    private List<GameInfo> buildGameList(GameCardDescInfo cardDesc, List<String> data) {
        List<GameInfo> games = new ArrayList<>();
        for (String gameId : data) {
            // Ids with no stored GameInfo are skipped. The card's point for each id, which may be
            // null, is set on the GameInfo that is returned.
            GameInfo game = GameDataManager.getGameInfo(gameId);
            Point p = cardDesc.getGamePoint(gameId);
            if (game != null) {
                game.setPoint(p);
                games.add(game);
            }
        }
        return games;
    }


    /**
     * Accepts a refresh URI only when its scene matches this cube, its view_id matches the current
     * layout and the card passes isVisibleEnough; it then starts fetchLayouts and returns true.
     * layoutInfo is non-null here, because bindItem sets it before registering this handler.
     */
    private SceneUriHandler uriHandler = new SceneUriHandler() {
        @Override
        public boolean handle(Uri uri) {
            String scene = uri.getQueryParameter("scene");
            if (!TextUtils.equals(scene, getCubeId())) {
                return false;
            }

            String viewId = uri.getQueryParameter("view_id");
            if (!TextUtils.equals(viewId, layoutInfo.getId())) {
                return false;
            }

            if (!getCubeElement().isVisibleEnough()) {
                return false;
            }
            fetchLayouts();
            return true;
        }
    };

    private void fetchLayouts() {
        // Nothing is requested until a card description has been loaded at least once.
        if (layoutInfo == null || cardDesc == null) {
            return;
        }
        final String cubeId = getCubeId();
        String viewType = layoutInfo.getView();
        String viewId = layoutInfo.getId();
        CubeModel.requestLayoutPartData(cubeId, viewType, viewId, cardDesc,
                new CubeModel.LayoutCallback() {
                    @Override
                    public void onSuccess(List<CubeLayoutInfo> cubes) {
                        applyLayouts(cubeId, cubes);
                    }

                    // A failed request leaves the card as it is.
                    @Override
                    public void onFailure() {

                    }
                }
        );
    }

    private void applyLayouts(String cubeId, List<CubeLayoutInfo> layouts) {
        if (ListUtils.isEmpty(layouts)) {
            return;
        }
        // x and y start from the first game's point in the current card and are each reduced by
        // one before being passed on. A point of (2, 5) gives (1, 4); no point, or no games, gives
        // (-1, -1).
        int x = 0;
        int y = 0;
        List<String> data = cardDesc.getData();
        if (ListUtils.isNotEmpty(data)) {
            String gameId = data.get(0);
            Point p = cardDesc.getGamePoint(gameId);
            if (p != null) {
                x = p.x;
                y = p.y;
            }
        }

        x = x - 1;
        y = y - 1;
        CardDataLoader.loadGamePoints(x, y, cubeId, layouts, null);
        // Only the first returned layout is applied. loadCard then reads its card data again and
        // redraws on the main thread.
        final CubeLayoutInfo firstLayout = layouts.get(0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCard(firstLayout);
            }
        });
    }

    private void registerRefresh() {
        // Called on every bindItem, with the same handler instance each time.
        ActionRegistry.register("cfaction", "refresh_card", uriHandler);
    }

    private void unregisterRefresh() {
        ActionRegistry.unregister(uriHandler);
    }

    @Override
    public void onRecycle() {
        // Removes the handler, so a recycled card no longer answers refresh URIs.
        unregisterRefresh();
    }
}
