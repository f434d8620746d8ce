/*
 * Selects cube layout entries whose view is "card_three_one" and builds a ThreeOneCardHolder for
 * each one, using the same group card layout as the game list card. The item given to matches must
 * be a CubeLayoutInfo, because it is cast without a check. The position argument is ignored.
 */
package com.cmcm.cmgame.cube.threecard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class ThreeOneCardDelegate extends CubeItemBinder {
    public ThreeOneCardDelegate(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_group_card;
    }

    @Override
    public boolean matches(Object item, int position) {
        return canHandle((CubeLayoutInfo) item, position);
    }

    public boolean canHandle(CubeLayoutInfo info, int position) {
        return "card_three_one".equals(info.getView());
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    public ThreeOneCardHolder createHolder(View view) {
        return new ThreeOneCardHolder(view);
    }
}
