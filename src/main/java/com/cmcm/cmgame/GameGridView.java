/*
 * A RecyclerView of recommended games. setShowData resolves each id through GameInfoLookup into
 * the games list, and the inner adapter binds that list to tiles. Each tile shows the icon through
 * ImageLoader, the name, and an online count read from preferences under the game id. A tap passes
 * the game id to the GameStartListener, if one is set. The protected constructor lets a subclass
 * such as GameListView supply its own layout manager.
 */
package com.cmcm.cmgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/** Recommended games, three to a row: icon, name and players online; a tap tells the listener. */
public class GameGridView extends RecyclerView {
    /**
     * The adapter's backing list. Only setShowData changes it, and it then calls
     * notifyDataSetChanged so the adapter's count stays in step.
     */
    private final List<GameInfo> games = new ArrayList<>();
    private GameStartListener listener;

    public GameGridView(Context context) {
        this(context, new GridLayoutManager(context, 3));
    }

    protected GameGridView(Context context, LayoutManager layoutManager) {
        super(context);
        setLayoutManager(layoutManager);
        setAdapter(new GameAdapter());
    }

    /** Shows the games among these ids that the SDK knows. */
    public void setShowData(List<String> gameIds) {
        // Clearing first makes each call replace the shown games rather than add to them. Ids with
        // no GameInfo are skipped, so ids a, x, b with x unknown show two tiles, a then b. A
        // duplicate id shows twice.
        games.clear();
        for (String id : gameIds) {
            GameInfo game = GameInfoLookup.findById(id);
            if (game != null) {
                games.add(game);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setGameStartListener(GameStartListener listener) {
        this.listener = listener;
    }

    private class GameAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The anonymous subclass is there because RecyclerView.ViewHolder is abstract. Tiles
            // keep no view references and look their views up at bind time.
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cmgame_sdk_item_game_classify_grid, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final GameInfo game = games.get(position);
            View item = holder.itemView;
            ImageLoader.loadImage(item.getContext(), game.getIconUrl(),
                    (ImageView) item.findViewById(R.id.cmgame_sdk_gameIconIv), R.drawable.cmgame_sdk_default_loading_game);
            ((TextView) item.findViewById(R.id.cmgame_sdk_gameNameTv)).setText(game.getName());
            TextView online = item.findViewById(R.id.cmgame_sdk_onlineNumTv);
            // The count is read from preferences keyed by the bare game id and is 0 when nothing
            // is stored.
            online.setText(item.getResources().getString(R.string.cmgame_sdk_format_online_num,
                    PreferencesUtils.getInt(game.getGameId(), 0)));
            // A new click listener per bind captures this position's game. The listener field is
            // read at click time, so a listener set after binding still gets the taps.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGameStart(game.getGameId());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }
}
