/*
 * Game search screen. Typing or submitting in CmSearchView stores the query and restarts a 300 ms
 * debounce; when it fires, an empty query shows cached hot and new games, and any other query goes
 * to an HTTP search whose games replace the list. Search results, an empty-state marker and a
 * "guess" section all share gameList. That list is rendered by a RecyclerAdapter on a 4-column
 * grid, with binders chosen by each GameInfo's show type. debounceHandler also carries network
 * results back to the main thread, and enter, submit and leave events are reported under one
 * session id.
 */
package com.cmcm.cmgame.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.BaseActivity;
import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.bean.SearchBean;
import com.cmcm.cmgame.common.recycler.adapter.RecyclerAdapter;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.report.SearchReporter;
import com.cmcm.cmgame.utils.DeviceUtils;
import com.cmcm.cmgame.utils.GridSpacingDecoration;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CmSearchActivity extends BaseActivity {
    private CmSearchView searchView;
    private String query;
    private RecyclerView resultRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdapter<GameInfo> resultAdapter;
    /**
     * The adapter's single backing list; every render path clears it, refills it and then calls
     * setItems.
     */
    private ArrayList<GameInfo> gameList = new ArrayList<>();
    private GameRecommendProvider recommendProvider;
    /**
     * Hot games followed by new games, fetched once when empty and reused for every later default
     * load.
     */
    private ArrayList<GameInfo> recommendedGames = new ArrayList<>();
    private GridSpacingDecoration spacingDecoration;
    private View loadingView;
    /**
     * Names of the last shown results joined with "-", sent with the next submit report; it stays
     * "" until a search returns games.
     */
    private String gameNames = "";
    /**
     * Picks the voice or text source for the submit report and is reset to false after each
     * submit.
     */
    private boolean voiceSearch = false;
    private String sessionId = "";

    // 限制重复搜索
    private Handler debounceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                Log.d("CmSearchActivity", "handleMessage() called with: key = [" + query + "]");
                // An empty query restores the default games instead of sending a network request.
                if (TextUtils.isEmpty(query)) {
                    loadDefaultGames();
                } else {
                    searchGames(query, false);
                }
            }
        }
    };

    private View backButton;

    @Override
    protected int getContentViewRsId() {
        return R.layout.cmgame_sdk_activity_search_layout;
    }

    @Override
    protected void init() {
        recommendProvider = new GameRecommendProvider();

        // The start time in milliseconds becomes the session id shared by the enter, submit and
        // leave reports.
        sessionId = String.valueOf(System.currentTimeMillis());
        // 进入上报
        new SearchReporter().reportSearchEvent(sessionId, SearchReporter.ACTION_ENTER);
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.navigation_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        searchView = findViewById(R.id.search_view);
        searchView.requestFocus();
        searchView.setOnQueryTextListener(new CmSearchView.QueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String keywords) {
                query = keywords;
                // A submit goes through the same debounce instead of searching directly, so a
                // submit right after a text change produces one search, not two.
                debounceHandler.removeMessages(100);
                debounceHandler.sendEmptyMessageDelayed(100, 300);

                // 键盘搜索，上报
                new SearchReporter()
                        .reportSearch(sessionId, voiceSearch ? SearchReporter.SOURCE_VOICE : SearchReporter.SOURCE_TEXT, keywords, "", gameNames);
                voiceSearch = false;
                ReportManager.getInstance().reportKeyword(keywords, "search_page");
                return true;
            }

            @Override
            public boolean onQueryTextChange(String key) {
                query = key;
                debounceHandler.removeMessages(100);
                debounceHandler.sendEmptyMessageDelayed(100, 300);
                Log.d("CmSearchActivity", "onQueryTextChange() called with: key = [" + key + "]");
                return false;
            }
        });

        resultRecyclerView = findViewById(R.id.search_recycler_view);
        gridLayoutManager = new GridLayoutManager(this, 4);
        // Show types 101 and 102 take 1 of the 4 columns, so they sit four to a row; every other
        // type, including rows, the empty marker and the guess title, takes the full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (resultAdapter.getItemViewType(position)) {
                    case 101:
                    case 102:
                        return 1;
                    default:
                        return 4;
                }
            }
        });
        resultRecyclerView.setLayoutManager(gridLayoutManager);
        resultAdapter = new RecyclerAdapter<>();
        // Binder keys match the show types set on GameInfo items: 0 for search result rows, -1 for
        // the empty marker, 100 for the guess title.
        resultAdapter.registerBinder(0, new SearchRowBinder(this));
        resultAdapter.registerBinder(102, new SearchGameItemBinder(this));
        resultAdapter.registerBinder(101, new SearchGameCardBinder(this));
        resultAdapter.registerBinder(-1, new SearchEmptyBinder());
        resultAdapter.registerBinder(100, new SearchGuessTitleBinder());
        resultRecyclerView.setAdapter(resultAdapter);

        // Spacing of 18 dp, converted to pixels, across the same 4 spans used by the layout
        // manager.
        spacingDecoration = new GridSpacingDecoration((int) DeviceUtils.dip2px(this, 18), 0, 4);
        resultRecyclerView.addItemDecoration(spacingDecoration);
        loadDefaultGames();
        GameDataRequest.loadRelatedGames("search_page", "");
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void loadDefaultGames() {
        gameList.clear();
        // The providers are only asked again while the cache is empty, so if both return nothing
        // they are retried on the next default load.
        if (recommendedGames.isEmpty()) {
            recommendedGames.addAll(recommendProvider.getHotGames(this));
            recommendedGames.addAll(recommendProvider.getNewGames(this));
        }
        gameList.addAll(recommendedGames);
        resultAdapter.setItems(gameList);
    }

    private void searchGames(String keywords, boolean clickSubmit) {
        gameList.clear();
        query = keywords;
        HashMap<String, Object> params = new HashMap<>();
        params.put("search_phrase", keywords);
        showLoading();
        // The host comes from the cmgame.search.host system property, with a built-in default when
        // it is unset, and the keywords are sent as search_phrase.
        HttpClient.get(System.getProperty("cmgame.search.host", "https://search.example") + "/xyxgamesearch/games/search", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(final String body) {
                // Parsing happens on the callback thread; only the UI update is posted to the main
                // looper via debounceHandler. A body that is no such JSON gives null.
                final SearchBean result = (SearchBean) JsonUtils.fromJson(new TypeToken<SearchBean>() {}, body);
                Log.d("CmSearchActivity", "onSuccess: " + body);
                debounceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // A null result, a null game list and an empty game list all lead to the
                        // same empty state.
                        if (result == null || result.getGames() == null || result.getGames().isEmpty()) {
                            showEmptyState();
                        } else {
                            showSearchResults(result.getGames());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("CmSearchActivity", "onFailure: ", e);
                // A failed request also ends in the empty state, with the loading view hidden
                // first.
                debounceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showEmptyState();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen keeps the current search results; defaults are reloaded only
        // when there is no query.
        if (TextUtils.isEmpty(query)) {
            loadDefaultGames();
        }
    }

    /**
     * Builds the report string first: names A, B and C give "A-B-C", a single name gives "A".
     */
    private synchronized void showSearchResults(List<SearchBean.GamesBean> gameBeans) {
        gameNames = "";
        for (int i = 0; i < gameBeans.size(); i++) {
            if (i < gameBeans.size() - 1) {
                gameNames = gameNames + gameBeans.get(i).getName() + "-";
            } else {
                gameNames = gameNames + gameBeans.get(i).getName();
            }
        }

        gameList.clear();
        for (SearchBean.GamesBean game : gameBeans) {
            GameInfo gameInfo = new GameInfo();
            gameInfo.setGameId(game.getId());
            gameInfo.setIconUrlSquare(game.getIcon());
            gameInfo.setName(game.getName());
            // Show type 0 makes each result render through SearchRowBinder at full width.
            gameInfo.setShowType(0);
            gameInfo.setTypeTagList(game.getTags());
            gameInfo.setSlogan(game.getSlogan());
            gameList.add(gameInfo);
        }
        resultAdapter.setItems(gameList);
    }

    /**
     * Leaves the empty marker at index 0, followed by the guess section when one is available.
     */
    private void showEmptyState() {
        gameList.clear();
        GameInfo gameInfo = new GameInfo();
        gameInfo.setShowType(-1);
        gameList.add(0, gameInfo);
        addGuessSection();
        resultAdapter.setItems(gameList);
    }

    private void addGuessSection() {
        // 追加“猜你喜欢”标题及推荐游戏
        ArrayList<GameInfo> guessedGames = recommendProvider.getPageGames("search_page");
        // The title item is inserted at the front of the fetched list before it is appended, so it
        // appears directly above the guessed games; with no guesses, only the empty marker is
        // shown.
        if (guessedGames != null && guessedGames.size() > 0) {
            GameInfo header = new GameInfo();
            header.setShowType(100);
            header.setName(getString(R.string.cmgame_sdk_search_guess));
            guessedGames.add(0, header);
            gameList.addAll(guessedGames);
        }
    }

    public String getQuery() {
        return query;
    }

    /**
     * Before initView has run, searchView is null and the call does nothing; query itself is not
     * assigned here.
     */
    public void setQuery(String query) {
        if (searchView != null) {
            searchView.setQuery(query);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the exit animation; the leave report then reuses the session
        // id from init.
        overridePendingTransition(0, 0);
        // 退出上报
        new SearchReporter().reportSearchEvent(sessionId, SearchReporter.ACTION_LEAVE);
    }
}
