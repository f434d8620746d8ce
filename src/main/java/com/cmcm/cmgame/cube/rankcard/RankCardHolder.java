/*
 * Shows a ranking card whose first three games fill three fixed podium slots, each with an icon, a
 * name and an online count, while every later game goes to a RankCardAdapter in a RecyclerView
 * that does not scroll vertically. A RankCardPresenter created through createDelegate loads the
 * games and calls back through setTitle and showGames. showGames copies the list into games and
 * runs bindGames. bind stores the tab and template ids that bindGames passes to the podium views,
 * click reports and the adapter, and it reattaches the adapter that release detaches.
 */
package com.cmcm.cmgame.cube.rankcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.cube.rankcard.adapter.RankCardAdapter;
import com.cmcm.cmgame.cube.rankcard.reportview.RankCardReportLayout;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;
import com.cmcm.cmgame.report.ReportBuilder;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.RandomUtils;
import com.cmcm.cmgame.utils.ListUtils;
import com.cmcm.cmgame.utils.GameLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单样式的卡片
 */
public class RankCardHolder extends AbstractCubeHolder implements RankCardView {

    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;

    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;

    private TextView firstOnlineNum;
    private TextView secondOnlineNum;
    private TextView thirdOnlineNum;

    private TextView titleView;

    private RankCardReportLayout firstLayout;
    private RankCardReportLayout secondLayout;
    private RankCardReportLayout thirdLayout;

    private RecyclerView rankingRecyclerView;
    private String templateId;
    private String tabId;
    private RankCardAdapter adapter;
    /**
     * Holds the holder's own copy of the last non-empty list, because showGames clears and refills
     * it rather than keeping the caller's list.
     */
    private List<GameInfo> games = new ArrayList<>();

    @Override
    protected CubePresenter createDelegate() {
        return createPresenter();
    }

    /**
     * Views are looked up once here, and the adapter is created here and reused across binds.
     */
    RankCardHolder(@NonNull View itemView) {
        super(itemView);
        bindViews();
    }

    private void bindViews() {

        secondLayout = itemView.findViewById(R.id.cmgame_sdk_rank_rl_second_item);
        firstLayout = itemView.findViewById(R.id.cmgame_sdk_rank_rl_first_item);
        thirdLayout = itemView.findViewById(R.id.cmgame_sdk_rank_rl_third_item);

        secondIcon = itemView.findViewById(R.id.cmgame_sdk_rank_game_icon_second);
        firstIcon = itemView.findViewById(R.id.cmgame_sdk_rank_game_icon_first);
        thirdIcon = itemView.findViewById(R.id.cmgame_sdk_rank_game_icon_circle_bg_third);

        secondName = itemView.findViewById(R.id.cmgame_sdk_rank_game_name_second);
        firstName = itemView.findViewById(R.id.cmgame_sdk_rank_game_name_first);
        thirdName = itemView.findViewById(R.id.cmgame_sdk_rank_game_name_third);

        secondOnlineNum = itemView.findViewById(R.id.cmgame_sdk_rank_game_online_num_second);
        firstOnlineNum = itemView.findViewById(R.id.cmgame_sdk_rank_game_online_num_first);
        thirdOnlineNum = itemView.findViewById(R.id.cmgame_sdk_rank_game_online_num_third);

        titleView = itemView.findViewById(R.id.cmgame_sdk_rank_title_tv);

        // The list and its adapter are created here because bindGames expects the adapter to
        // exist.
        initRecyclerView();
    }

    @Override
    public void bind(CubeLayoutInfo cubeLayoutInfo, CubeContext cubeContext, int position) {
        // The ids are stored before super.bind so that any showGames reached during binding tags
        // the podium views and the adapter with this cube's ids and not a previous one's.
        tabId = cubeContext.getTabId();
        templateId = cubeLayoutInfo.getId();
        // The adapter is set on each bind because release clears it from the list.
        rankingRecyclerView.setAdapter(adapter);
        super.bind(cubeLayoutInfo, cubeContext, position);
    }

    private void bindClick(RelativeLayout view, final GameInfo gameInfo) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gameName = gameInfo.getName();
                if (TextUtils.isEmpty(gameName)) {
                    return;
                }

                if (GameLauncher.isLaunching()) {
                    return;
                }

                GameLauncher.launch(gameInfo, null);
                reportClick(gameName);
            }
        });
    }

    private void reportClick(String gameName) {
        ReportBuilder builder = new ReportBuilder();
        // 点击游戏
        builder.reportGameClick(gameName, tabId, templateId);
    }

    private void initRecyclerView() {
        rankingRecyclerView = itemView.findViewById(R.id.rankingRecyclerView);
        // Vertical scrolling is turned off so that vertical drags over this inner list are not
        // consumed by it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rankingRecyclerView.setLayoutManager(linearLayoutManager);

        initAdapter();
    }

    private void initAdapter() {
        adapter = new RankCardAdapter();
    }

    private void bindGames() {
        if (games == null || games.size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        List<GameInfo> rankingGames = new ArrayList<>();

        RankCardReportLayout[] rankCardViews = new RankCardReportLayout[]{firstLayout, secondLayout, thirdLayout};

        ImageView[] iconViews = new ImageView[]{firstIcon, secondIcon, thirdIcon};
        TextView[] nameViews = new TextView[]{firstName, secondName, thirdName};
        TextView[] onlineNumViews = new TextView[]{firstOnlineNum, secondOnlineNum, thirdOnlineNum};

        // The first three games fill the fixed podium views by index; every game from index 3 on
        // goes to the list adapter, so the podium arrays must stay at length 3 to match this
        // cut-off. Podium places left without a game are hidden.
        for (int i = 0; i < rankCardViews.length; i++) {
            // INVISIBLE rather than GONE keeps an empty slot's space so the filled slots hold
            // their places; with two games the third slot is blank and the adapter gets an empty
            // list.
            rankCardViews[i].setVisibility(i < games.size() ? View.VISIBLE : View.INVISIBLE);
        }
        for (int i = 0; i < games.size(); i++) {
            GameInfo gameInfo = games.get(i);
            // For example, seven games put indices 0 to 2 on the podium and indices 3 to 6 in the
            // adapter, where they show ranks 4 to 7.
            if (i >= 3) {
                rankingGames.add(gameInfo);
            } else {
                ImageLoader.loadImage(iconViews[i].getContext(), gameInfo.getIconUrlSquare(), iconViews[i], R.drawable.cmgame_sdk_default_loading_game);
                nameViews[i].setText(gameInfo.getName());

                bindOnlineNum(gameInfo, onlineNumViews[i]);

                RankCardReportLayout view = rankCardViews[i];
                view.setGameInfo(gameInfo);
                view.setTabId(tabId);
                view.setTemplateId(templateId);
                bindClick(view, gameInfo);
            }
        }

        // The adapter gets its ids before the list because setGames triggers a redraw whose rows
        // read them.
        adapter.setTabId(tabId);
        adapter.setTemplateId(templateId);
        adapter.setGames(rankingGames);
    }

    private void bindOnlineNum(GameInfo gameInfo, final TextView view) {
        // Uses the count stored under the game id, or RandomUtils.nextInt(10000, 20000) when none
        // is stored, then adds RandomUtils.nextInt(50), so the shown number changes on each bind.
        // The default is drawn even when a stored value exists, since it is evaluated as an
        // argument.
        int onlineNum = PreferencesUtils.getInt(gameInfo.getGameId(), RandomUtils.nextInt(10000, 20000));
        onlineNum += RandomUtils.nextInt(50);
        view.setText(String.format(view.getResources().getString(R.string.cmgame_sdk_format_online_num), onlineNum));
    }

    @Override
    public void setTitle(String title) {
        // An empty title leaves the current text and visibility unchanged.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (titleView.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
    }

    @Override
    public void showGames(List<GameInfo> listGames) {
        // An empty list hides the card without clearing games; the presenter passes one when the
        // card has no data.
        if (ListUtils.isEmpty(listGames)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        games.clear();
        games.addAll(listGames);
        bindGames();
    }

    protected RankCardPresenter createPresenter() {
        return new RankCardPresenter(this);
    }

    @Override
    public void release() {
        super.release();
        // Detaching the adapter releases its rows, and bind sets the adapter again before the next
        // use.
        rankingRecyclerView.setAdapter(null);
    }
}
