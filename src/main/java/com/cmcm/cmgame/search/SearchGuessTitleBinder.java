/*
 * Shows a section title row, matched by show type 100, with the item's name as its text.
 * GameRecommendProvider puts such a header first in each non-empty hot or new section.
 */
package com.cmcm.cmgame.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.ItemBinder;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

/** A section title (show type 100), such as the guess section's: the item's name. */
public class SearchGuessTitleBinder extends ItemBinder<GameInfo, RecyclerView.ViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_search_title;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public boolean matches(GameInfo data, int position) {
        return data.getShowType() == 100;
    }

    /**
     * The layout's root view is cast to TextView, so the title layout must be a bare TextView.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, GameInfo data, int position) {
        ((TextView) viewHolder.itemView).setText(data.getName());
    }
}
