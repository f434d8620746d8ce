/*
 * Binds cube layout entries whose view type is "banner" to a BannerCardHolder, inflating the
 * banner item layout for each new holder.
 */
package com.cmcm.cmgame.cube.banner;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class BannerCardFactory extends CubeItemBinder<BannerCardHolder> {

    public BannerCardFactory(CubeContext cubeContext) {
        super(cubeContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_banner;
    }

    @Override
    public boolean matches(CubeLayoutInfo data, int position) {
        // Matching is exact and case-sensitive, and a null view type yields false rather than an
        // exception because the literal is the receiver.
        return "banner".equals(data.getView());
    }

    @Override
    public BannerCardHolder createViewHolder(View view) {
        return new BannerCardHolder(view);
    }
}
