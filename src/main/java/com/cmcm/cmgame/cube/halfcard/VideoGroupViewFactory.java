/*
 * Binder that claims list items whose view string is "card_half", inflates the group item layout
 * and wraps it in a VideoGroupHolder. The holder's constructor is protected, so it is built here
 * in the same package.
 */
package com.cmcm.cmgame.cube.halfcard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class VideoGroupViewFactory extends CubeItemBinder {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public boolean matches(Object item, int position) {
        // The cast assumes every item offered is a CubeLayoutInfo; position plays no part in the
        // match.
        return isCardHalf((CubeLayoutInfo) item, position);
    }

    public VideoGroupViewFactory(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_group;
    }


    public boolean isCardHalf(CubeLayoutInfo cubeLayoutInfo, int position) {
        return  "card_half".equals(cubeLayoutInfo.getView());
    }

    public VideoGroupHolder createHolder(View view) {
        return new VideoGroupHolder(view);
    }
}
