/*
 * Shows a two-column grid of half cards for one layout entry. On bind it looks up the card data by
 * cube id and layout id and parses the data's "width:height" scale into the adapter's aspect
 * ratio. It then passes the cube context, layout id and items to a single adapter made once per
 * holder. Its presenter is empty, so bind itself does all the loading.
 */
package com.cmcm.cmgame.cube.halfcard;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;
import com.cmcm.cmgame.utils.SpaceItemDecoration;

public class VideoGroupHolder extends AbstractCubeHolder implements CubeCallback {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private VideoGroupAdapter adapter;

    @Override
    protected CubePresenter createDelegate() {
        return createItemPresenter();
    }

    protected VideoGroupHolder(@NonNull View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        final Context context = itemView.getContext();

        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Two columns. The spacing decoration uses the same card margin in both directions.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        int margin = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin, margin));

        adapter = new VideoGroupAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(CubeLayoutInfo cubeLayoutInfo, CubeContext context, int position) {
        super.bind(cubeLayoutInfo, context, position);

        String cubeId = context.getId();
        VideoGroupInfo result = (VideoGroupInfo) GameDataManager.CardDataManager.getInstance().getCardData(cubeId, cubeLayoutInfo.getId());
        // With no data, the adapter keeps the items from the previous bind.
        if (result == null) {
            return;
        }
        LogUtils.debug("VideoGroupHolder", "onResult() called with: result = [" + result + "]");
        refreshScale(result);
        // The context and list id are set before setItems, because the adapter's reports read them
        // while binding.
        adapter.setCubeContext(context);
        // The layout id, not the cube id, is what the adapter reports as its list id.
        adapter.setListId(cubeLayoutInfo.getId());
        adapter.setItems(result.getItems());
    }

    // The scale is given as "width:height"; a missing height counts as 0.
    private void refreshScale(VideoGroupInfo result) {
        if (result == null) return;
        // For example, "16:9" gives setScaleRatio(16, 9), and "3" gives a height of 0, which the
        // adapter ignores. A non-numeric part or a null scale throws, which is only logged,
        // leaving the ratio unchanged.
        try {
            final String[] array = result.getScale()
                    .split(":");
            String width = array[0];
            String height = array.length >= 2 ? array[1] : "0";
            final int x = Integer.parseInt(width);
            final int y = Integer.parseInt(height);
            adapter.setScaleRatio(x, y);
        } catch (Exception e) {
            LogUtils.error("VideoGroupHolder", "BannerCardItemPresenter#refreshScale", e);
        }
    }

    protected VideoGroupEmptyPresenter createItemPresenter() {
        return new VideoGroupEmptyPresenter(this);
    }

}
