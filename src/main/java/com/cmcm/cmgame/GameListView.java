package com.cmcm.cmgame;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** Recommended games in one row that scrolls sideways. */
public class GameListView extends GameGridView {
    public GameListView(Context context) {
        super(context, new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
