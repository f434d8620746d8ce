/*
 * Binds cube layout entries whose view type is "card_video" to a VideoGroupCardHolder, built on
 * the group card layout with its title bar and grid.
 */
package com.cmcm.cmgame.cube.video;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class VideoCardFactory extends CubeItemBinder<VideoGroupCardHolder> {

    public VideoCardFactory(CubeContext cubeContext) {
        super(cubeContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_group_card;
    }

    @Override
    public boolean matches(CubeLayoutInfo data, int position) {
        // A null view type yields false rather than an exception, since the literal is the
        // receiver.
        return "card_video".equals(data.getView());
    }

    @Override
    public VideoGroupCardHolder createViewHolder(View view) {
        return new VideoGroupCardHolder(view);
    }
}
