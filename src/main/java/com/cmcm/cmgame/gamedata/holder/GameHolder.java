/*
 * Binds one game tile in a RecyclerView: the name, a per-game online count kept in preferences,
 * the theme and grid position on the GameItemView, and a click that launches the game and reports
 * it. The icon loads on the main thread at most once per bind, only when the tile is visible
 * enough, and a HomeManager visibility listener retries the load. A launch either goes straight to
 * GameLauncher or first loads the game's first packet through FirstPacketManager while the mask
 * shows progress. recycle removes the listener and the icon so the holder can be bound again.
 */
package com.cmcm.cmgame.gamedata.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.LoadCostReporter;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.view.GameItemView;
import com.cmcm.cmgame.common.view.MaskLoadingView;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.HomeManager;
import com.cmcm.cmgame.report.ReportBuilder;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.report.SectionReporter;
import com.cmcm.cmgame.utils.ActivityStateUtils;
import com.cmcm.cmgame.utils.FirstPacketManager;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.RandomUtils;
import com.cmcm.cmgame.utils.ViewUtils;

/**
 * Shows one game tile; it must be bound with setCubeContext called beforehand, because
 * bindGameItemView and reportClick read the tab id from cubeContext.
 */
public class GameHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView nameView;
    private GameItemView gameItemView;

    private TextView onlineNumView;
    private MaskLoadingView maskView;

    private GameInfo gameInfo;
    private int recycleIndexY = 0;
    private int recycleIndexX = 0;
    private CubeContext cubeContext;
    private String themeName = "";
    /**
     * Set on each bind and on recycle, and cleared once the icon load starts, so visibility
     * callbacks load the icon at most once per bind.
     */
    private boolean needLoadIcon = true;

    /**
     * Uses the main looper, so loadIcon runs on the UI thread after the current bind work.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public GameHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.cmgame_sdk_gameIconIv);
        nameView = itemView.findViewById(R.id.cmgame_sdk_gameNameTv);
        onlineNumView = itemView.findViewById(R.id.cmgame_sdk_onlineNumTv);
        maskView = itemView.findViewById(R.id.mask_view);
        // The root view itself must be a GameItemView, or this cast throws.
        gameItemView = (GameItemView) itemView;
        // The holder listens only while it is in a window.
        HomeManager.getInstance().registerWhileAttached(itemView, homeListener);
    }

    public void bind(final GameInfo gameInfo) {
        needLoadIcon = true;
        this.gameInfo = gameInfo;
        if (gameInfo != null) {
            nameView.setText(gameInfo.getName());

            // The count starts from a random seed the first time a game id is seen, grows by a
            // random step on every bind and is saved back each time.
            int onlineNum = PreferencesUtils.getInt(gameInfo.getGameId(),
                    RandomUtils.nextInt(10000, 20000));
            onlineNum += RandomUtils.nextInt(50);
            PreferencesUtils.putInt(gameInfo.getGameId(), onlineNum);
            onlineNumView.setText(String.format(
                    onlineNumView.getResources().getString(R.string.cmgame_sdk_format_online_num),
                    onlineNum));

            onlineNumView.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unnamed game is not started, but its click is still reported; a click
                    // during another launch returns before reporting.
                    if (!TextUtils.isEmpty(gameInfo.getName())) {
                        if (GameLauncher.isLaunching()) {
                            return;
                        }
                        startGame(v.getContext());
                    }
                    reportClick();
                }
            });

            bindGameItemView();
            refreshGameItemView();
            // Called on every bind; recycle and a detach from the window remove the listener.
            registerListener();
            // Posted rather than called directly, so the visibility check runs after the current
            // bind work finishes.
            postLoadIcon();
        }
    }

    private void postLoadIcon() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadIcon();
            }
        });
    }

    private void loadIcon() {
        Context context = iconView.getContext();
        if (context instanceof Activity) {
            // Skips the load when ActivityStateUtils reports the hosting activity invalid.
            if (ActivityStateUtils.isActivityInvalid((Activity) context)) {
                return;
            }
        }
        // Needs at least 10% of the tile on screen; otherwise needLoadIcon stays true and a later
        // onVisibilityChanged retries the load.
        if (needLoadIcon && ViewUtils.isVisibleEnough(itemView, 0.1f)) {
            needLoadIcon = false;
            ImageLoader.loadImage(context,
                    gameInfo.getIconUrl(), iconView,
                    R.drawable.cmgame_sdk_default_loading_game);
        }
    }

    private void registerListener() {
        HomeManager.getInstance().registerListener(homeListener);
    }

    private void unregisterListener() {
        HomeManager.getInstance().unregisterListener(homeListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private HomeManager.HomeListener homeListener = new HomeManager.HomeListener() {
        @Override
        public void onVisibilityChanged() {
            // Guards against callbacks that arrive before the first bind, while gameInfo is still
            // null.
            if (iconView == null || gameInfo == null) {
                return;
            }
            loadIcon();
        }
    };

    private void refreshGameItemView() {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                gameItemView.refresh();
            }
        });

    }

    private void bindGameItemView() {
        gameItemView.setGameInfo(gameInfo);
        gameItemView.setThemeName(themeName);

        gameItemView.setStyleVer("v4");

        gameItemView.setTabId(cubeContext.getTabId());
        // When the game has no point, the indices from the previous bind stay in place.
        Point point = gameInfo.getPoint();
        if (point != null) {
            recycleIndexX = point.x;
            recycleIndexY = point.y;
        }
        gameItemView.setRecycleViewIndexX(recycleIndexY);
        gameItemView.setRecycleViewIndexY(recycleIndexX);
    }

    void startGame(Context context) {
        LoadCostReporter.getInstance().initStartTime(System.currentTimeMillis());
        new SectionReporter().report("section_home_game_loading", "a");
        // The start time and loading report above are recorded even when this returns because a
        // first-packet load is already showing.
        if (maskView.isShown() && maskView.isLoading()) {
            return;
        }

        FirstPacketManager packetManager = new FirstPacketManager(context);
        packetManager.init(gameInfo.getH5Game().getH5_game_url());
        // Only an enabled manager with an outdated packet takes the loading path; otherwise the
        // game launches at once with isFirst set to false.
        if (packetManager.isEnable() && packetManager.isNeedUpdate()) {
            packetManager.loadUrl(gameInfo.getH5Game().getH5_game_url(), new FirstPacketManager.OnLoadFinishCallback() {
                @Override
                public void finish(boolean success) {
                    // Runs whether or not the load succeeded, so the game launches after the mask
                    // hides in both cases.
                    maskView.hide();
                    LoadCostReporter.getInstance().setIsFirst(true);
                    ReportManager.ReportEvent reportEvent = new ReportManager.ReportEvent("hp_list",
                            themeName, "v4", recycleIndexY, recycleIndexX);
                    GameLauncher.launch(gameInfo, reportEvent);
                }

                @Override
                public void onProgress(final int progress) {
                    Log.d("GameHolder", "onProgress: " + progress);
                    // Progress is posted onto the mask view so setProgress runs on that view's UI
                    // thread.
                    maskView.post(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setProgress(progress);
                        }
                    });
                }
            });
        } else {
            LoadCostReporter.getInstance().setIsFirst(false);
            ReportManager.ReportEvent reportEvent = new ReportManager.ReportEvent(
                    "hp_list",
                    themeName, "v4", recycleIndexY, recycleIndexX);
            GameLauncher.launch(gameInfo, reportEvent);
        }
    }

    private void reportClick() {
        // Sends two click reports with the same row and column indices: one through ReportBuilder
        // with the tab id, and one through ReportManager for the hp_list source.
        new ReportBuilder()
                .reportGameItem(3, gameInfo.getName(), recycleIndexY,
                        recycleIndexX, ReportBuilder.joinTypeTags(gameInfo.getTypeTagList()),
                        themeName, 0, 1, cubeContext.getTabId());

        ReportManager.getInstance()
                .reportClick(gameInfo.getGameId(), "",
                        gameInfo.getTypeTagList(),
                        "hp_list", themeName, "v4", recycleIndexY, recycleIndexX);
    }

    public void recycle() {
        // Removes the listener and clears the old icon so a reused holder shows no stale image,
        // and sets needLoadIcon so the next bind or visibility change loads the icon again.
        unregisterListener();
        iconView.setImageBitmap(null);
        needLoadIcon = true;
    }

    public void setCubeContext(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
