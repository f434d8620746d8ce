/*
 * Shows a scene's cards in a vertical RecyclerView. loadScene() installs a fresh adapter at once
 * and asks CubeModel for the scene's layout. It then starts CardDataLoader on the result and hands
 * the list to the adapter on the UI thread. Each card type number in the layout picks the binder
 * registered for it in createAdapter(). Scrolls, global layouts and visibility changes all call
 * HomeManager's notifyVisibilityChanged(), and visibility changes also go to CubeViewManager's
 * listeners.
 */
package com.cmcm.cmgame.common.view.cubeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.common.recycler.adapter.RecyclerAdapter;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.cube.CubeModel;
import com.cmcm.cmgame.cube.banner.BannerCardFactory;
import com.cmcm.cmgame.cube.gamelist.GameListCardDelegate;
import com.cmcm.cmgame.cube.halfcard.VideoGroupViewFactory;
import com.cmcm.cmgame.cube.rankcard.RankCardHolderFactory;
import com.cmcm.cmgame.cube.recentplay.RecentPlayCardBinder;
import com.cmcm.cmgame.cube.rewardcard.RewardCardBinder;
import com.cmcm.cmgame.cube.flowad.FlowAdViewFactory;
import com.cmcm.cmgame.cube.search.SearchCardFactory;
import com.cmcm.cmgame.cube.tabs.TabsCardFactory;
import com.cmcm.cmgame.cube.threecard.ThreeOneCardDelegate;
import com.cmcm.cmgame.cube.video.VideoCardFactory;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.CardDataLoader;
import com.cmcm.cmgame.home.HomeManager;
import com.cmcm.cmgame.magicdialog.MagicDialogManager;
import com.cmcm.cmgame.utils.ThreadUtils;

import java.util.List;

/** The cards of a scene, from the layout the SDK's server gives for it. */
public class CubeView extends FrameLayout {
    private final RecyclerView recyclerView;

    public CubeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A scroll moves cards in and out of view, so visibility is rechecked on each scroll step.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                HomeManager.getInstance().notifyVisibilityChanged();
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Cards and their inner lists lay out after their data arrives: what is on screen may have changed.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                HomeManager.getInstance().notifyVisibilityChanged();
            }
        });
    }

    /** An adapter that draws each card type with its binder. */
    public static RecyclerAdapter<CubeLayoutInfo> createAdapter(CubeContext context) {
        // Each number is a card type from the layout data, mapped to the binder that builds and
        // binds that card; all binders share the given CubeContext.
        RecyclerAdapter<CubeLayoutInfo> adapter = new RecyclerAdapter<>();
        adapter.registerBinder(1, new BannerCardFactory(context));
        adapter.registerBinder(2, new FlowAdViewFactory(context));
        adapter.registerBinder(3, new GameListCardDelegate(context));
        adapter.registerBinder(4, new VideoGroupViewFactory(context));
        adapter.registerBinder(5, new RankCardHolderFactory(context));
        adapter.registerBinder(6, new RecentPlayCardBinder(context));
        adapter.registerBinder(7, new RewardCardBinder(context));
        adapter.registerBinder(8, new SearchCardFactory(context));
        adapter.registerBinder(9, new TabsCardFactory(context));
        adapter.registerBinder(10, new ThreeOneCardDelegate(context));
        adapter.registerBinder(11, new VideoCardFactory(context));
        return adapter;
    }

    public void loadScene(final String sceneId) {
        // The scene id serves as both the cube id and the tab id. The new, empty adapter replaces
        // the old one at once, so a reloaded scene shows no cards until its layout arrives.
        final RecyclerAdapter<CubeLayoutInfo> adapter = createAdapter(new CubeContext(sceneId, sceneId));
        recyclerView.setAdapter(adapter);
        CubeModel.requestLayoutData(sceneId, new CubeModel.LayoutCallback() {
            @Override
            public void onSuccess(final List<CubeLayoutInfo> list) {
                // CardDataLoader gets the same list object that the adapter will show.
                CardDataLoader.loadGamePoints(0, 0, sceneId, list, null);
                // The adapter is changed only on the UI thread, as RecyclerView requires.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(list);
                        // The magic dialog needs an Activity, so a CubeView inside a non-Activity
                        // context shows none.
                        if (getContext() instanceof Activity) {
                            MagicDialogManager.getInstance().asyncShowMagicDialog((Activity) getContext(), sceneId);
                        }
                    }
                });
            }

            // A failed request leaves the adapter empty, with no retry.
            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's visibility values reach CubeViewManager; HomeManager just gets a signal
        // to recheck.
        CubeViewManager.getInstance().notifyVisibilityChanged(visibility);
        HomeManager.getInstance().notifyVisibilityChanged();
    }
}
