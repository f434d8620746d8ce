/*
 * Lists the ranked games that come after the podium, one ItemHolder row per game, numbered from 4.
 * Each row shows a placeholder icon when bound and loads the real icon only when a HomeManager
 * visibility callback finds the row visible, at most once per bind. Rows register a HomeListener
 * on bind and while attached, and recycle unregisters it and clears the icon. The tab and template
 * ids set on the adapter are passed to each row for click reports and for its
 * RankCardReportLayout.
 */
package com.cmcm.cmgame.cube.rankcard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.cube.rankcard.reportview.RankCardReportLayout;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.HomeManager;
import com.cmcm.cmgame.report.ReportBuilder;
import com.cmcm.cmgame.utils.ViewUtils;
import com.cmcm.cmgame.utils.GameLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RankCardAdapter extends RecyclerView.Adapter{

    /**
     * setGames replaces this list's contents, so later changes to the caller's list do not reach
     * the adapter.
     */
    private ArrayList<GameInfo> games = new ArrayList<>();
    private String tabId;
    private String templateId;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders here only come from createItemHolder, so the cast holds.
        bindHolder((ItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleHolder((ItemHolder) holder);
    }

    public void setGames(List<GameInfo> rankingGames) {
        games.clear();
        games.addAll(rankingGames);
        // notifyDataSetChanged rebinds the shown rows, which pick up the current tabId and
        // templateId.
        notifyDataSetChanged();
    }

    @NonNull
    public ItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_ranking_adapter_item, parent, false);
        return new ItemHolder(itemView);
    }

    public void bindHolder(@NonNull ItemHolder viewHolder, int position) {
        viewHolder.bind(games.get(position), position, tabId, templateId);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void recycleHolder(@NonNull ItemHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        private TextView rankingNum;
        private ImageView gameIcon;
        private TextView gameTitle;
        private TextView gameTag;
        private TextView gameDesc;
        private RankCardReportLayout reportLayout;
        /**
         * Stays true until this bind's icon has been requested, and starts true so that a new
         * holder also waits for visibility.
         */
        private boolean iconPending = true;
        private GameInfo gameInfo;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            reportLayout = itemView.findViewById(R.id.root_view);
            rankingNum = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_ranking_num);
            gameIcon = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_icon_img);
            gameTitle = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_title_tv);
            gameTag = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_tag_tv);
            gameDesc = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_desc_tv);
            // A row listens only while it is in a window.
            HomeManager.getInstance().registerWhileAttached(itemView, homeListener);
        }

        void bind(final GameInfo info, int position, final String tabId, final String templateId) {
            gameInfo = info;
            // Resetting the flag lets the listener load the new game's icon even if the previous
            // game's icon was already loaded.
            iconPending = true;
            reportLayout.setGameInfo(info);
            reportLayout.setTabId(tabId);
            reportLayout.setTemplateId(templateId);

            // 先设置默认的图片
            gameIcon.setImageResource(R.drawable.cmgame_sdk_default_loading_game);

            gameTitle.setText(info.getName());

            StringBuilder gameTags = new StringBuilder();
            // Tags are joined with " | " between them: tags x and y give "x | y", a single tag
            // gives just that tag, and no tags give empty text.
            for (int j = 0; j < info.getTypeTagList().size(); j++) {
                gameTags.append(info.getTypeTagList().get(j));
                if (j < info.getTypeTagList().size() - 1) {
                    gameTags.append(" | ");
                }
            }

            // Ranks start at 4 because the first three games sit on the podium, so adapter
            // position 0 shows 4.
            rankingNum.setText(String.format(Locale.getDefault(), "%d", position + 4));
            gameTag.setText(gameTags);
            gameDesc.setText(info.getSlogan());

            // The click is reported before the launch call.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击游戏
                    new ReportBuilder().reportGameClick(info.getName(), tabId, templateId);
                    GameLauncher.launch(info, null);
                }
            });

            // The listener is registered on each bind and on attach to a window; recycle() and a
            // detach from the window unregister it.
            registerHomeListener();
        }


        /**
         * Assigned by a field initializer, which runs before the constructor body, so the listener
         * exists when the constructor registers it. The first callback that finds the row visible
         * clears iconPending and starts the load.
         */
        private HomeManager.HomeListener homeListener = new HomeManager.HomeListener() {
            @Override
            public void onVisibilityChanged() {
                // Skips callbacks that arrive before the first bind.
                if (gameIcon == null || gameInfo == null) {
                    return;
                }
                if (iconPending && ViewUtils.isViewVisible(itemView)) {
                    iconPending = false;
                    ImageLoader.loadImage(gameIcon.getContext(), gameInfo.getIconUrlSquare(), gameIcon);
                }
            }
        };

        private void registerHomeListener() {
            HomeManager.getInstance().registerListener(homeListener);
        }

        private void unregisterHomeListener() {
            HomeManager.getInstance().unregisterListener(homeListener);
        }

        /**
         * Clearing the bitmap and resetting iconPending keeps a reused holder from showing the old
         * game's icon and makes its next bind load the icon again.
         */
        public void recycle() {
            unregisterHomeListener();
            gameIcon.setImageBitmap(null);
            iconPending = true;
        }
    }
}
