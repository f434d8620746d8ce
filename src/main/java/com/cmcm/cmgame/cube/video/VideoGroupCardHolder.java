/*
 * List item for a video card: a title bar above a two-column grid of videos. The constructor looks
 * up the title views and builds the grid and its adapter once per holder. Each bind gives the
 * adapter the cube context and the layout entry's id. The presenter from createDelegate supplies
 * the items, ratio and title through the VideoGroupView methods.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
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
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;
import com.cmcm.cmgame.utils.SpaceItemDecoration;

import java.util.List;

public class VideoGroupCardHolder extends AbstractCubeHolder implements VideoGroupView {

    private TextView titleText;
    private TextView rightText;
    private ImageView rightIcon;
    private View titleContainer;
    private RecyclerView recyclerView;
    private VideoCardAdapter videoAdapter;
    private GridLayoutManager gridLayoutManager;

    protected VideoGroupCardHolder(@NonNull View itemView) {
        super(itemView);

        // 标题
        bindTitleViews();
        setupRecyclerView();
    }

    private void bindTitleViews() {
        titleText = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        rightText = itemView.findViewById(R.id.cmgame_sdk_right_text);
        rightIcon = itemView.findViewById(R.id.cmgame_sdk_right_img);
        titleContainer = itemView.findViewById(R.id.title_container);
    }

    private void setupRecyclerView() {
        Context context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        // Two columns, and every item takes a single span.
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        // The same pixel margin from the dimension resource is passed for both arguments of
        // SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin, margin));

        videoAdapter = new VideoCardAdapter();
        // One adapter per holder, reused across binds; new data reaches it only through its
        // setters.
        recyclerView.setAdapter(videoAdapter);
    }


    @Override
    protected void onBindExtra(CubeLayoutInfo item, CubeContext cubeContext, int position) {
        // The adapter reads this context's tab id while binding items, so it has to be set before
        // items are bound.
        videoAdapter.setCubeContext(cubeContext);
        // The layout entry's id becomes the template id in each player's play report and in the
        // click report.
        videoAdapter.setTemplateId(item.getId());
    }

    @Override
    protected CubePresenter createDelegate() {
        return createVideoPresenter();
    }

    protected VideoGroupPresenter createVideoPresenter() {
        return new VideoGroupPresenter(this);
    }

    @Override
    public void setVideoItems(List<VideoCardDescInfo.Item> items) {
        videoAdapter.setItems(items);
    }

    @Override
    public void setRatio(int width, int height) {
        // The adapter ignores a zero height and keeps its previous ratio.
        videoAdapter.setRatio(width, height);
    }

    @Override
    public void setTitle(String title) {
        // The title view is made visible on every set, and nothing here hides it again, so even an
        // empty title keeps it shown.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }
}
