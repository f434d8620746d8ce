package com.cmcm.cmgame.cube.recentplay;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcm.cmgame.GameListLoader;
import com.cmcm.cmgame.GameListView;
import com.cmcm.cmgame.GameStartListener;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.RecentPlayActivity;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.GameLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent-play card: its title opens RecentPlayActivity, and below it the recently played games, newest first,
 * in a row of tiles that start their game. The games are loaded again whenever the card's window gets the focus.
 */
public class RecentPlayView extends LinearLayout {
    private final GameListView gameListView;

    public RecentPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created here but added in onFinishInflate, after the inflated children, so it sits below
        // the title.
        gameListView = new GameListView(context);
        gameListView.setGameStartListener(new GameStartListener() {
            @Override
            public void onGameStart(String gameId) {
                // The game is looked up by id again at launch; only the id comes from the list.
                GameLauncher.launch(GameInfoLookup.findById(gameId), new ReportManager.ReportEvent("recent_play", "", "", 0, 0));
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(gameListView);
        // The inflated layout must hold this title view, or findViewById returns null here.
        findViewById(R.id.cmgame_sdk_recent_play_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), RecentPlayActivity.class));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadGames();
    }

    /** The window gets the focus back when the player comes back from a game. */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Reloads only on gaining focus. The window also regains focus when, for example, a dialog
        // closes, so loads can repeat.
        if (hasWindowFocus) {
            loadGames();
        }
    }

    private void loadGames() {
        GameListLoader.loadGames(new GameDataManager.GameDataCallback() {
            @Override
            public void onGamesLoaded(List<GameInfo> games) {
                // Only the ids go to the list view, in the order the loader gives them.
                List<String> ids = new ArrayList<>();
                for (GameInfo game : games) {
                    ids.add(game.getGameId());
                }
                gameListView.setShowData(ids);
            }
        });
    }
}
