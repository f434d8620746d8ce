package com.cmcm.cmgame.search;

import com.cmcm.cmgame.common.recycler.adapter.RecyclerAdapter;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.AppContextHolder;

import java.util.List;

/** A list of games as the search page draws them: rows, grid cells, cards and section titles by show type. */
public class GameListAdapter extends RecyclerAdapter<GameInfo> {
    /**
     * Kept as a field so setData can give it the keyword.
     */
    private final SearchRowBinder rowBinder;

    public interface ItemClickListener {
        void onItemClick(GameInfo gameInfo);
    }

    /** showDivider: whether rows are separated by a line. The listener hears each game clicked, before it starts. */
    public GameListAdapter(boolean showDivider, ItemClickListener listener) {
        rowBinder = new SearchRowBinder(AppContextHolder.getContext());
        rowBinder.setShowDivider(showDivider);
        rowBinder.setItemClickListener(listener);
        SearchGameItemBinder itemBinder = new SearchGameItemBinder(AppContextHolder.getContext());
        itemBinder.setItemClickListener(listener);
        SearchGameCardBinder cardBinder = new SearchGameCardBinder(AppContextHolder.getContext());
        cardBinder.setItemClickListener(listener);
        // The show type picks the binder: 0 row, 102 grid cell, 101 card, -1 empty row, 100
        // section title. These numbers must match the binders' matches() and the types
        // GameRecommendProvider sets.
        registerBinder(0, rowBinder);
        registerBinder(102, itemBinder);
        registerBinder(101, cardBinder);
        registerBinder(-1, new SearchEmptyBinder());
        registerBinder(100, new SearchGuessTitleBinder());
    }

    /** Shows the games, marking the keyword in the rows' names. */
    public void setData(List<GameInfo> games, String keyword) {
        // Set before the items, so the rows bound for them mark the new keyword.
        rowBinder.setKeyword(keyword);
        setItems(games);
    }
}
