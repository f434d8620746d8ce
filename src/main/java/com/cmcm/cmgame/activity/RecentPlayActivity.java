/*
 * Shows recently played games in a one-item-per-row grid, followed by a title row and recommended
 * games when there are any. loadData fetches the played games through GameListLoader, sets show
 * type 0 on each, asks GameRecommendProvider for games related to the first entry, adds a
 * show-type-100 title item before them, and gives the combined list to the adapter. Item clicks
 * are only reported, with the guess title string as the second argument.
 */
package com.cmcm.cmgame.activity;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.GameListLoader;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportBuilder;
import com.cmcm.cmgame.search.GameListAdapter;
import com.cmcm.cmgame.search.GameRecommendProvider;
import com.cmcm.cmgame.utils.ActivityStateUtils;
import com.cmcm.cmgame.utils.DeviceUtils;
import com.cmcm.cmgame.utils.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private GameListAdapter adapter;
    private GameRecommendProvider recommendProvider;
    private ArrayList<GameInfo> gameList = new ArrayList<>();
    private int spanCount = 4;

    @Override
    public int getContentViewRsId() {
        return R.layout.cmgame_sdk_activity_recent_play;
    }

    @Override
    public void init() {
        DeviceUtils.setStatusBar(this, Color.WHITE, true);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recentPlayRecyclerView);
        adapter = new GameListAdapter(false, new GameListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(GameInfo gameInfo) {
                new ReportBuilder().reportClick(gameInfo.getName(),
                        getString(R.string.cmgame_sdk_search_guess));
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        // Every position spans all spanCount columns, so the 4-column grid shows one item per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanCount;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(
                (int)DeviceUtils.dip2px(this, 14), 0, 4);
        recyclerView.addItemDecoration(gridSpacingDecoration);
        View backView = findViewById(R.id.navigation_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        recommendProvider = new GameRecommendProvider();
        GameListLoader.loadGames(new GameDataManager.GameDataCallback() {
            @Override
            public void onGamesLoaded(List<GameInfo> data) {
                // Returns without touching views or the list when ActivityStateUtils reports this
                // activity as invalid by the time the callback runs.
                if(ActivityStateUtils.isActivityInvalid(RecentPlayActivity.this)) {
                    return;
                }
                if(data != null && data.size() > 0) {//先把最近玩过的游戏数据添加上
                    for(GameInfo gameInfo : data) {
                        gameInfo.setShowType(0);
                    }
                    gameList.addAll(data);
                    //获取推荐游戏列表并显示猜你想玩
                    ArrayList<GameInfo> recommendGames = recommendProvider
                            .getRecommendGames(data.get(0).getGameId());
                    if(recommendGames != null && recommendGames.size() > 0) {
                        GameInfo guessTitle = new GameInfo();
                        guessTitle.setShowType(100);
                        guessTitle.setName(getString(R.string.cmgame_sdk_search_guess));
                        gameList.add(guessTitle);
                        //添加推荐游戏
                        gameList.addAll(recommendGames);
                    }
                }
                // Runs even when data is null or empty, so the adapter then gets the list as it
                // stands. gameList is only appended to, so repeated loads add to it.
                adapter.setData(gameList, "");
            }
        });
    }
}
