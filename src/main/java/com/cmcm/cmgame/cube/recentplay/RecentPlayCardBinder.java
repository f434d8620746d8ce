/*
 * Picks out cube layout items whose view type is the recent-play card, inflates the recent-play
 * layout for them and wraps it in a RecentPlayViewHolder.
 */
package com.cmcm.cmgame.cube.recentplay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class RecentPlayCardBinder extends CubeItemBinder {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public boolean matches(Object item, int position) {
        // Assumes every item passed in is a CubeLayoutInfo. Any other type fails the cast.
        return matches((CubeLayoutInfo) item, position);
    }

    public RecentPlayCardBinder(CubeContext cubeContext) {
        super(cubeContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_recent_play;
    }

    public boolean matches(CubeLayoutInfo info, int position) {
        // The constant comes first, so a null view type simply does not match.
        return "card_recent_play".equals(info.getView());
    }

    public RecentPlayViewHolder newViewHolder(View view) {
        return new RecentPlayViewHolder(view);
    }
}
