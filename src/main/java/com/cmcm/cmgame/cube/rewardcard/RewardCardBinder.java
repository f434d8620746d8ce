/*
 * Binder for reward-card items: it claims layout entries whose view is card_reward, inflates the
 * incentives layout and builds its holders through newViewHolder.
 */
package com.cmcm.cmgame.cube.rewardcard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class RewardCardBinder extends CubeItemBinder {

    public RewardCardBinder(CubeContext cubeContext) {
        super(cubeContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_incentives;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    /**
     * The raw parent type passes Object here, so the data is cast and sent to the typed overload
     * below.
     */
    @Override
    public boolean matches(Object data, int position) {
        return matches((CubeLayoutInfo) data, position);
    }

    public boolean matches(CubeLayoutInfo data, int position) {
        // Calling equals on the literal makes a null view value give false instead of throwing.
        return "card_reward".equals(data.getView());
    }

    /**
     * 自定义 viewHolder
     */
    public RewardCardViewHolder newViewHolder(View itemView) {
        return new RewardCardViewHolder(itemView);
    }
}
