/*
 * Feeds a vertical list of games into rows that show an icon, a name, joined type tags and a
 * slogan, with a divider under every row except the last. setGames replaces the whole list.
 * onBindViewHolder then works out the row's reporting context (page, nearest header title and
 * position), reports a show event, and wires a click that reports and then launches the game. Each
 * row holder also listens for HomeManager visibility changes between bind and unbind and sends one
 * exposure report per game. cubeContext and viewId must be set before binding, because the click
 * and exposure reports read them.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.HomeManager;
import com.cmcm.cmgame.report.ReportBuilder;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameItemHolder> {
    /**
     * Backing list owned by the adapter; setGames copies the caller's elements into it, so later
     * changes to the caller's list do not reach the rows.
     */
    private ArrayList<GameInfo> games = new ArrayList<>();
    private String keyword = "";
    private CubeContext cubeContext;
    private String viewId;

    public void setGames(List<GameInfo> gameInfos) {
        games.clear();
        games.addAll(gameInfos);
        // The whole list may differ, so a full refresh is signalled.
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public GameItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type, header rows included, inflates the same search item layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_search_item_layout, null);
        return new GameItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameItemHolder holder, int position) {
        GameInfo gameInfo = games.get(position);
        holder.cubeContext = cubeContext;
        holder.viewId = viewId;
        ImageLoader.loadImage(
                holder.iconImage.getContext(),
                gameInfo.getIconUrlSquare(),
                holder.iconImage);
        holder.titleText.setText(gameInfo.getName());
        // Only the last row hides its divider: with 4 games, positions 0 to 2 show it and position
        // 3 hides it.
        holder.divider.setVisibility(position == games.size() - 1 ? View.GONE : View.VISIBLE);
        StringBuilder tagBuilder = new StringBuilder();

        // Joins the type tags with " | ", so tags A and B become "A | B"; an empty tag list leaves
        // the tag text empty.
        for (int i = 0; i < gameInfo.getTypeTagList().size(); i++) {
            tagBuilder.append(gameInfo.getTypeTagList().get(i));
            if (i < gameInfo.getTypeTagList().size() - 1) {
                tagBuilder.append(" | ");
            }
        }

        // A holder with no adapter position (-1) skips the header search and gets an empty title.
        // If no header row sits at or above this one, the reported position is one below the
        // adapter position, e.g. 3 becomes 2.
        int gamePagePosition = holder.getAdapterPosition();
        String headerTitle = findHeaderTitle(gamePagePosition);
        if (TextUtils.isEmpty(headerTitle)) {
            gamePagePosition--;
        }

        final ReportManager.ReportEvent reportEvent = new ReportManager.ReportEvent(
                keyword != null ? "search_page" : "favorite_page",
                headerTitle,
                "v2", 0, gamePagePosition
        );
        holder.tagText.setText(tagBuilder);
        holder.descText.setText(gameInfo.getSlogan());
        // A new listener is set on each bind, so a click always uses this bind's game and report
        // event.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyword != null) {
                    ReportManager.getInstance().reportClick(
                            gameInfo.getGameId(), keyword,
                            gameInfo.getTypeTagList(),
                            reportEvent.page,
                            reportEvent.headerTitle,
                            reportEvent.version,
                            reportEvent.type,
                            reportEvent.position);

                    new ReportBuilder()
                            .setType(2)
                            .setName(gameInfo.getName())
                            .setCubeId(cubeContext.getId())
                            .setViewId(viewId)
                            .report();
                }

                // The launch always happens, after any click reports.
                GameLauncher.launch(gameInfo, reportEvent);
            }
        });
        // Runs on every bind, so a row that is rebound after scrolling reports its show again.
        ReportManager.getInstance().reportShow(gameInfo.getGameId(), keyword,
                gameInfo.getTypeTagList(), reportEvent.page,
                reportEvent.headerTitle, reportEvent.version,
                reportEvent.type, reportEvent.position);

        // Registers the row's visibility listener, which stays registered until releaseHolder
        // unbinds it.
        holder.bind(gameInfo);
    }

    // Walks back to the nearest header row (show type 100) and returns its name.
    private String findHeaderTitle(int gameIndex) {
        String title = "";
        // Starts at the row itself, so a header row returns its own name; with no header at or
        // above the index, the result stays empty.
        for (int i = gameIndex; i >= 0; i--) {
            if (games.get(i).getShowType() == 100) {
                title = games.get(i).getName();
                break;
            }
        }
        return title;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows (show type 100) get their own view type, so RecyclerView pools their holders
        // apart from ordinary rows.
        return games.get(position).getShowType();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onViewRecycled(@NonNull GameItemHolder holder) {
        releaseHolder(holder);
    }

    /**
     * Can also be called directly. Besides the default recycling, it removes the row's HomeManager
     * listener, which bind adds back.
     */
    public void releaseHolder(@NonNull GameItemHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    public void setCubeContext(CubeContext context) {
        cubeContext = context;
    }

    public void setViewId(String id) {
        viewId = id;
    }


    public static class GameItemHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView iconImage;
        private TextView titleText;
        private TextView tagText;
        private TextView descText;
        private TextView playButton;
        private View divider;
        private GameInfo game;
        /**
         * Copied from the adapter on each bind; the exposure report reads them.
         */
        CubeContext cubeContext;
        String viewId;

        GameItemHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconImage = itemView.findViewById(R.id.game_icon_img);
            titleText = itemView.findViewById(R.id.game_title_tv);
            tagText = itemView.findViewById(R.id.game_tag_tv);
            descText = itemView.findViewById(R.id.game_desc_tv);
            playButton = itemView.findViewById(R.id.play_btn);
            divider = itemView.findViewById(R.id.divider_view);
            // A row listens only while it is in a window.
            HomeManager.getInstance().registerWhileAttached(itemView, visibilityListener);
        }

        public void bind(GameInfo info) {
            game = info;
            HomeManager.getInstance().registerListener(visibilityListener);
        }

        public void unbind() {
            HomeManager.getInstance().unregisterListener(visibilityListener);
        }

        /**
         * Reports exposure (type 6) once per game object: the flag is cleared on the GameInfo
         * itself, so a row that later shows the same object does not report it again. Before the
         * first bind, game is null and the callback does nothing.
         */
        private HomeManager.HomeListener visibilityListener = new HomeManager.HomeListener() {
            @Override
            public void onVisibilityChanged() {
                if (GameItemHolder.this.game == null) {
                    return;
                }
                if (!GameItemHolder.this.game.isNeedReportVisible()) {
                    return;
                }

                if (ViewUtils.isViewVisible(itemView)) {
                    new ReportBuilder()
                            .setType(6)
                            .setName(GameItemHolder.this.game.getName())
                            .setCubeId(GameItemHolder.this.cubeContext.getId())
                            .setViewId(GameItemHolder.this.viewId)
                            .report();
                    GameItemHolder.this.game.setNeedReportVisible(false);
                }
            }
        };

    }
}
