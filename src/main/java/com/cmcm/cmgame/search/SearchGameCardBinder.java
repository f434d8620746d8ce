package com.cmcm.cmgame.search;

import android.content.Context;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

/** A hot game as a card (show type 101): a larger icon and name on a panel; a click starts it. */
public class SearchGameCardBinder extends SearchGameItemBinder {
    public SearchGameCardBinder(Context context) {
        super(context);
    }

    /**
     * This layout must hold search_game_icon and search_game_name, which Holder looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_search_game_card;
    }

    @Override
    public boolean matches(GameInfo data, int position) {
        return data.getShowType() == 101;
    }
}
