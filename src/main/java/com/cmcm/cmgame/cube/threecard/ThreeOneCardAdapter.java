/*
 * A RecyclerView adapter that inflates one grid tile layout per game into a GameHolder. Before
 * each bind it passes the holder the card's CubeContext, and the view id as the holder's theme
 * name. setCubeContext() and setViewId() only store values, so a change made after binding reaches
 * a holder only at its next bind.
 */
package com.cmcm.cmgame.cube.threecard;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.GameHolder;

import java.util.ArrayList;
import java.util.List;

/** The game tiles of a three-column card. */
class ThreeOneCardAdapter extends RecyclerView.Adapter<GameHolder> {
    /**
     * A private list: setGames() clears and refills it, so later changes to the caller's list do
     * not affect the tiles.
     */
    private final List<GameInfo> games = new ArrayList<>();
    private CubeContext cubeContext;
    private String viewId;

    void setCubeContext(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    void setViewId(String viewId) {
        this.viewId = viewId;
    }

    void setGames(List<GameInfo> list) {
        games.clear();
        games.addAll(list);
        // Rebinds every tile, since no finer-grained change is tracked.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_item_game_classify_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        holder.setCubeContext(cubeContext);
        holder.setThemeName(viewId);
        // position indexes straight into games, so it relies on getItemCount() matching the list
        // size.
        holder.bind(games.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull GameHolder holder) {
        // Each recycled holder gets recycle() before its view is reused.
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
