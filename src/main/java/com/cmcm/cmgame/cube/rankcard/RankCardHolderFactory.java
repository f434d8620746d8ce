/*
 * Binder that accepts layout entries whose view is "ranking" and builds a RankCardHolder on the
 * rank item layout for each one.
 */
package com.cmcm.cmgame.cube.rankcard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class RankCardHolderFactory extends CubeItemBinder {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View rootView) {
        return createRankCardHolder(rootView);
    }

    @Override
    public boolean matches(Object info, int position) {
        // Because of the cast, any info that is not a CubeLayoutInfo makes matches throw a
        // ClassCastException.
        return accepts((CubeLayoutInfo) info, position);
    }

    public RankCardHolderFactory(CubeContext cubeContext) {
        super(cubeContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_rank;
    }

    public boolean accepts(CubeLayoutInfo info, int position) {
        // Only the view name is checked; the position is ignored.
        return "ranking".equals(info.getView());
    }

    public RankCardHolder createRankCardHolder(View rootView) {
        return new RankCardHolder(rootView);
    }
}
