/*
 * Selects cube layout entries whose view is "card_game_list" and builds a GameListCardHolder on
 * the group card layout for each one. matches casts the item to CubeLayoutInfo without a check, so
 * any other item type throws ClassCastException. The position argument is not used.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class GameListCardDelegate extends CubeItemBinder {
    public GameListCardDelegate(CubeContext context) {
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
        return "card_game_list".equals(info.getView());
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    public GameListCardHolder createHolder(View view) {
        return new GameListCardHolder(view);
    }
}
