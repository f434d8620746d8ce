/*
 * Gives every grid cell left and right offsets that sum to the same amount in each column, so all
 * columns stay equally wide, and puts spacing above every row except the first. The edge value is
 * added to both the left and the right of every cell, not only to the outer columns.
 */
package com.cmcm.cmgame.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Spreads the columns of a grid of spanCount columns evenly, with spacing between columns and above rows after the first. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int edge;
    private final int spanCount;

    public GridSpacingDecoration(int spacing, int edge, int spanCount) {
        this.spacing = spacing;
        this.edge = edge;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Both casts need a GridLayoutManager and its LayoutParams; any other layout manager
        // throws ClassCastException.
        int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int row = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
        // Multiplying before dividing keeps the shares exact. For example, with spacing 30,
        // spanCount 3 and edge 0, the columns get left/right offsets of 0/20, 10/10 and 20/0, so
        // each cell takes 20 in total.
        outRect.left = edge + column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount + edge;
        outRect.top = row > 0 ? spacing : 0;
    }
}
