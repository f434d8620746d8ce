package com.cmcm.cmgame.gamedata;

/** The card views of a cube layout that this SDK can show, asked for in the layout request. */
public class LayoutViews {
    /**
     * A new card view must be listed here for the layout request to ask for it.
     */
    public static final String[] SUPPORTED_VIEWS = {
            "banner", "flow_ad", "card_game_list", "card_half", "ranking", "card_recent_play",
            "card_reward", "card_search", "tabs", "card_three_one", "card_video"
    };
}
