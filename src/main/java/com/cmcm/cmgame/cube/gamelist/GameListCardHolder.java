/*
 * Renders a cube card as a vertical list of games, backed by one GameListAdapter per holder. The
 * constructor finds the views and builds the list. ThreeOneCardPresenter, created as this holder's
 * delegate, loads the card and pushes games through showGames. The title and link callbacks are
 * empty, so this card never changes its title area; release detaches the adapter.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.cube.threecard.CardView;
import com.cmcm.cmgame.cube.threecard.ThreeOneCardPresenter;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;
import com.cmcm.cmgame.utils.SpaceItemDecoration;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.List;

public class GameListCardHolder extends AbstractCubeHolder implements CardView {
    private TextView titleText;
    private View titleContainer;
    private TextView rightText;
    private ImageView rightImage;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private GameListAdapter adapter;

    @Override
    protected CubePresenter createDelegate() {
        return newPresenter();
    }

    protected GameListCardHolder(@NonNull View itemView) {
        super(itemView);
        bindViews();
        setupRecycler();
    }

    private void bindViews() {
        titleText = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        rightText = itemView.findViewById(R.id.cmgame_sdk_right_text);
        rightImage = itemView.findViewById(R.id.cmgame_sdk_right_img);
        titleContainer = itemView.findViewById(R.id.title_container);
    }

    /**
     * The adapter is created here but only attached in onBindExtra, after it has been given the
     * cube context and view id that its reports need.
     */
    private void setupRecycler() {
        Context context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The video card margin dimension is converted to whole pixels for the item spacing.
        int space = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, 0));
        adapter = new GameListAdapter();
    }

    @Override
    protected void onBindExtra(CubeLayoutInfo cube, CubeContext context, int position) {
        // Reattaching on every bind restores the adapter after release has set it to null.
        adapter.setCubeContext(context);
        adapter.setViewId(cube.getId());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The three-one presenter talks to this holder only through CardView, so it drives this list
     * the same way it drives the grid card.
     */
    protected ThreeOneCardPresenter newPresenter() {
        return new ThreeOneCardPresenter(GameListCardHolder.this);
    }

    @Override
    public void showGames(List<GameInfo> games) {
        adapter.setGames(games);
    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showTextLink(String text, Uri uri) {

    }

    @Override
    public void showIconLink(String url, Uri uri) {

    }

    @Override
    public void hideTitleContainer() {

    }

    @Override
    public boolean isVisibleEnough() {
        // Uses a 0.1 threshold. The presenter's refresh handler acts only when this returns true.
        return ViewUtils.isVisibleEnough(itemView, 0.1f);
    }

    @Override
    public void release() {
        super.release();
        // Drops the RecyclerView's reference to the adapter until the next bind attaches it again.
        recyclerView.setAdapter(null);
    }
}
