/*
 * Renders a cube card as a three-column grid of games, with an optional title and one text or icon
 * link in its header. ThreeOneCardPresenter, the delegate, fills in the title, the link and the
 * games through the CardView methods. After the base binding, bind registers a HomeManager
 * visibility listener. That listener sends one link-exposure report (action 20) per bind, once a
 * link is on screen. A link click opens its URI and sends action 21. release unregisters the
 * listener and detaches the adapter.
 */
package com.cmcm.cmgame.cube.threecard;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;
import com.cmcm.cmgame.home.HomeManager;
import com.cmcm.cmgame.report.ReportBuilder;
import com.cmcm.cmgame.utils.SpaceItemDecoration;
import com.cmcm.cmgame.utils.ViewUtils;
import com.cmcm.cmgame.common.image.ImageLoader;

import java.util.List;

class ThreeOneCardHolder extends AbstractCubeHolder implements CardView {
    private TextView titleText;
    private ImageView iconLink;
    private TextView textLinkView;
    private RecyclerView recyclerView;
    private View titleContainer;

    /**
     * One adapter per holder, kept across binds and reattached in onBindExtra.
     */
    private ThreeOneCardAdapter adapter = new ThreeOneCardAdapter();
    private CubeLayoutInfo layoutInfo;
    /**
     * True from each bind until the link exposure has been reported, so each bind reports at most
     * once.
     */
    private boolean pendingReport;

    @Override
    public CubePresenter createDelegate() {
        return newPresenter();
    }

    ThreeOneCardHolder(@NonNull View itemView) {
        super(itemView);
        bindViews();
        setupRecycler();
        // The card listens only while it is in a window.
        HomeManager.getInstance().registerWhileAttached(itemView, visibilityListener);
    }

    private void bindViews() {
        titleText = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        textLinkView = itemView.findViewById(R.id.cmgame_sdk_right_text);
        iconLink = itemView.findViewById(R.id.cmgame_sdk_right_img);
        titleContainer = itemView.findViewById(R.id.title_container);
    }

    private void setupRecycler() {
        Context context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three games per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_game_card_margin);
        // The card margin, converted to whole pixels, is passed as both spacing values of the
        // decoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin, margin));
    }

    @Override
    protected void onBindExtra(CubeLayoutInfo cube, CubeContext context, int position) {
        layoutInfo = cube;
        // The title container is shown and its views start hidden on every bind; the presenter shows
        // only the parts that have content, so a reused holder never keeps an old title or link.
        hideTitleViews();
        // Rearms the link exposure report for this bind.
        pendingReport = true;

        adapter.setCubeContext(context);
        adapter.setViewId(cube.getId());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(CubeLayoutInfo cube, CubeContext context, int position) {
        super.bind(cube, context, position);
        // Registered after super.bind, so layoutInfo is set before any visibility callback reads
        // it. It is unregistered in release and when the card leaves the window.
        HomeManager.getInstance().registerListener(visibilityListener);
    }

    private void hideTitleViews() {
        titleContainer.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        textLinkView.setVisibility(View.GONE);
        iconLink.setVisibility(View.GONE);
    }

    public ThreeOneCardPresenter newPresenter() {
        return new ThreeOneCardPresenter(ThreeOneCardHolder.this);
    }

    @Override
    public void showGames(List<GameInfo> games) {
        adapter.setGames(games);
    }

    @Override
    public void showTitle(String title) {
        // The presenter calls this only with a non-empty title.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    @Override
    public void showTextLink(String text, Uri uri) {
        textLinkView.setVisibility(View.VISIBLE);
        textLinkView.setText(text);
        // The listener is replaced on each call, so a click opens the URI from the latest bind,
        // before sending the click report.
        textLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUri(uri);
                reportClick();
            }
        });
    }

    @Override
    public void showIconLink(String url, Uri uri) {
        iconLink.setVisibility(View.VISIBLE);
        // Loads the image from url into the link view; uri is only the click target.
        ImageLoader.loadImage(itemView.getContext(), url, iconLink);
        iconLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUri(uri);
                reportClick();
            }
        });
    }

    private void reportClick() {
        // getDelegate returns the ThreeOneCardPresenter made by createDelegate, so the cast holds.
        // layoutInfo was set by the bind that showed this link.
        CubeContext cubeContext = ((ThreeOneCardPresenter) getDelegate()).getCubeContext();

        new ReportBuilder().reportAction(21, "",
                cubeContext.getId(), layoutInfo.getId());
    }

    @Override
    public void hideTitleContainer() {
        // Changes only a visible container, so repeated calls change nothing further.
        if (titleContainer.getVisibility() == View.VISIBLE) {
            titleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisibleEnough() {
        // Uses a 0.1 threshold. The presenter's refresh handler acts only when this returns true.
        return ViewUtils.isVisibleEnough(itemView, 0.1f);
    }

    @Override
    public void release() {
        super.release();
        // Removes the listener added in bind, so a released card sends no further exposure
        // reports.
        HomeManager.getInstance().unregisterListener(visibilityListener);
        recyclerView.setAdapter(null);
    }

    /**
     * Runs on each HomeManager visibility change. It does nothing before the first bind, when
     * layoutInfo is null, or after this bind's report has been sent. Otherwise it reports action
     * 20 as soon as either link view is visible, clearing pendingReport so later callbacks in the
     * same bind stop early.
     */
    private HomeManager.HomeListener visibilityListener = new HomeManager.HomeListener() {
        @Override
        public void onVisibilityChanged() {
            if (layoutInfo == null) {
                return;
            }

            if (!pendingReport) {
                return;
            }

            // Both link views start GONE on each bind, so on a card without a link this stays
            // false.
            boolean linkVisible = ViewUtils.isViewVisible(iconLink) ||
                    ViewUtils.isViewVisible(textLinkView);

            if (linkVisible) {
                pendingReport = false;
                CubeContext cubeContext = ((ThreeOneCardPresenter)getDelegate())
                        .getCubeContext();
                new ReportBuilder().reportAction(20, "",
                        cubeContext.getId(), layoutInfo.getId());
            }
        }
    };
}
