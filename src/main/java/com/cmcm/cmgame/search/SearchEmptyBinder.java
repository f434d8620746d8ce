/*
 * Shows the fixed "nothing found" layout for a search list item whose show type is -1. The row
 * carries no game data, so binding leaves the view exactly as it was inflated.
 */
package com.cmcm.cmgame.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.ItemBinder;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

/** The "nothing found" row of a search (show type -1). */
public class SearchEmptyBinder extends ItemBinder<GameInfo, RecyclerView.ViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_search_empty;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to hold
        // the plain layout.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public boolean matches(GameInfo data, int position) {
        return data.getShowType() == -1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, GameInfo data, int position) {
    }
}
