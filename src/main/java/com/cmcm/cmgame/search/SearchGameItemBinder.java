/*
 * Binds a game whose show type is 102 into a grid cell with its square icon and name. It is also
 * the base of the card binder, which changes only the layout and the type it matches. Clicks on
 * both go through the shared click method. That method tells the listener if one is set and builds
 * a report event from the item's show type and position. It then fetches the game's full info by
 * id and launches it with that event.
 */
package com.cmcm.cmgame.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.recycler.binder.ItemBinder;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.GameLauncher;

import java.util.Collections;
import java.util.List;

/** A game in a grid cell (show type 102): icon and name; a click starts it. */
public class SearchGameItemBinder extends ItemBinder<GameInfo, SearchGameItemBinder.Holder> {
    protected final Context context;
    /**
     * Read at each bind and captured into that row's click handler, so a listener set later
     * reaches only the rows bound after it.
     */
    private GameListAdapter.ItemClickListener listener;

    public SearchGameItemBinder(Context context) {
        this.context = context;
    }

    public void setItemClickListener(GameListAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_search_game_item;
    }

    @Override
    public Holder createViewHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    public boolean matches(GameInfo data, int position) {
        return data.getShowType() == 102;
    }

    @Override
    public void bindViewHolder(Holder holder, final GameInfo data, final int position) {
        // A placeholder drawable shows until the square icon has loaded.
        ImageLoader.loadImage(context, data.getIconUrlSquare(), holder.icon, R.drawable.cmgame_sdk_default_loading_game);
        holder.name.setText(data.getName());
        holder.itemView.setOnClickListener(click(data, position, listener));
    }

    /**
     * Shared with the full-width search row, so every search click reports and launches the same
     * way; the listener may be null.
     */
    static View.OnClickListener click(final GameInfo game, final int position, final GameListAdapter.ItemClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(game);
                }
                final ReportManager.ReportEvent event = new ReportManager.ReportEvent("search_page", "", "", game.getShowType(), position);
                // A search hit holds only the game's id, name and icon: the game is started from its full info.
                GameDataManager.loadGames(Collections.singletonList(game.getGameId()), new GameDataManager.GameDataCallback() {
                    @Override
                    public void onGamesLoaded(List<GameInfo> games) {
                        // An id with no known game yields an empty list, and then nothing is
                        // launched.
                        if (!games.isEmpty()) {
                            GameLauncher.launch(games.get(0), event);
                        }
                    }
                });
            }
        };
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.search_game_icon);
            name = itemView.findViewById(R.id.search_game_name);
        }
    }
}
