package com.cmcm.cmgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

/** Games in one row that scrolls sideways. */
public class GameListView extends GameGridView {
    public GameListView(Context context) {
        // Horizontal and not reversed. The adapter and the click listener come from GameGridView.
        super(context, new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** A tile in the row is as wide as what it shows, not the whole row. */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        ViewGroup.LayoutParams params = super.generateLayoutParams(attrs);
        // Only the width changes. The height stays as the attributes give it.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
