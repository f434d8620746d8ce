/*
 * Shows an exit dialog with up to six recommended games in a three-column grid, plus quit and
 * close buttons. The constructor keeps the first six games, and initViews hands them to a private
 * RecyclerView adapter. Its view holders load icons, show a stored online count that grows on each
 * bind, and launch a game on tap. show() sizes the window by screen shape and reports the display,
 * and a game tap, a quit click or a close click all end in dismiss, which always calls
 * GameExitFeedAdManager.dismissAd.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.ads.GameExitFeedAdManager;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportTracker;
import com.cmcm.cmgame.utils.ActivityStateUtils;
import com.cmcm.cmgame.utils.DensityUtil;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.SpaceItemDecoration;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public class GameQuitRecommendDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Fixed at 3 and sent as the source type in every report from this dialog.
     */
    private int sourceType = 3;
    /**
     * Holds at most six games, copied in the constructor.
     */
    private List<GameInfo> games = new ArrayList<>();

    private TextView quitButton;
    private ImageView closeButton;

    private RecyclerView recyclerView;
    private GameGridAdapter adapter;
    private TextView recommendTextView;
    private View dividerView;
    private LinearLayout buttonLayout;

    /**
     * Never reassigned, so every report carries an empty string here.
     */
    private String reportParam = "";

    public GameQuitRecommendDialog(Context context, List<GameInfo> games) {
        super(context, android.R.style.Theme_Dialog);

        sourceType = 3;
        if (games != null && !games.isEmpty()) {
            // Only the first six are kept, e.g. a list of 8 keeps indexes 0 to 5; null or empty
            // leaves the grid empty.
            if (games.size() > 6) {
                for (int i = 0; i < 6; i++) {
                    this.games.add(games.get(i));
                }
            } else {
                this.games.addAll(games);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_dialog_game_quit2);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // initViews must come first because bindListeners uses the buttons it finds.
        initViews();
        bindListeners();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        quitButton = findViewById(R.id.cmgame_sdk_tv_quit_btn);
        closeButton = findViewById(R.id.cmgame_sdk_iv_close_btn);
        recyclerView  = findViewById(R.id.cmgame_sdk_game_recommend_layout);
        recommendTextView = findViewById(R.id.cmgame_sdk_tv_tv_recommend_tip);
        dividerView = findViewById(R.id.cmgame_sdk_line);
        buttonLayout = findViewById(R.id.cmgame_sdk_buttonlayout);


        // Three columns with every item spanning one, so six games fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GameGridAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter copies the list into its own, so this call is the only point where games
        // reach the grid.
        adapter.setGames(games);


        Resources resources = getContext().getResources();
        int padding = resources.getDimensionPixelOffset(R.dimen.cmgame_sdk_game_card_margin);

        // The same card-margin pixel spacing is applied horizontally and vertically.
        recyclerView.addItemDecoration(new SpaceItemDecoration(padding, padding));

        recommendTextView.setText(Html.fromHtml(getContext().getResources().getString(R.string.cmgame_sdk_label_game_recommend)));

    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        quitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
        // Sizing runs after super.show() so the window exists; each show sends one display report.
        adjustDialogSize();
        new ReportTracker().reportEvent((byte) 1, (byte) sourceType, reportParam, (byte) 3);
    }

    /**
     * 根据横竖屏设置宽度
     */
    private void adjustDialogSize() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            float screenWidth = DensityUtil.getWidthInPx(getContext());
            float screenHeight = DensityUtil.getHeightInPx(getContext());

            // Orientation is judged from screen size. When the screen is wider than tall, the
            // width equals the screen height, e.g. 2340x1080 gives 1080; otherwise it is 83% of
            // the width, e.g. 1080 gives 896.
            if (screenWidth > screenHeight) {
                // 横屏
                layoutParams.width = (int) (screenHeight);
            } else {
                // 竖屏
                layoutParams.width = (int) (screenWidth * 0.83);

            }

            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cmgame_sdk_tv_quit_btn) {

            // 退出弹窗中选择退出游戏的点击上报
            new ReportTracker().reportEvent((byte) 3, (byte) sourceType, this.reportParam, (byte) 3);
        } else if (v.getId() == R.id.cmgame_sdk_tv_cancel_btn) {

            // 退出弹窗中选择取消的点击上报
            new ReportTracker().reportEvent((byte) 4, (byte) sourceType, this.reportParam, (byte) 3);

        } else if (v.getId() == R.id.cmgame_sdk_iv_close_btn) {

        }


        // Every click dismisses, including close, which sends no report.
        dismiss();
    }

    @Override
    public void dismiss() {

        // Called on every dismiss, whether the dialog closes from a button or from a game tap.
        GameExitFeedAdManager.getInstance().dismissAd();

        super.dismiss();
    }

    private class GameGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * An adapter-owned copy, independent of the dialog's games list.
         */
        ArrayList<GameInfo> games = new ArrayList();

        /**
         * Replaces the whole content and redraws every cell.
         */
        public void setGames(List<GameInfo> newGames) {
            games.clear();
            games.addAll(newGames);

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cmgame_sdk_item_game_classify_grid, parent, false);

            return new GameClassifyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((GameClassifyViewHolder) holder).bindGame(games.get(position));
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }


    private class GameClassifyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView onlineView;

        public GameClassifyViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.cmgame_sdk_gameIconIv);
            nameView  = itemView.findViewById(R.id.cmgame_sdk_gameNameTv);
            onlineView = itemView.findViewById(R.id.cmgame_sdk_onlineNumTv);
        }

        /**
         * True only when the view's context is a ContextWrapper whose base context is an Activity
         * that ActivityStateUtils reports as valid; any other context yields false.
         */
        private boolean isInActivity() {
            Context context = iconView.getContext();
            if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    return !ActivityStateUtils.isActivityInvalid((Activity) baseContext);
                }
            }

            return false;
        }

        void bindGame(GameInfo game) {

            // A cell of a closed screen is left unbound.
            if (!isInActivity()) {
                return;
            }

            // A null game leaves the cell's views and click listener as they were.
            if (game != null) {
                ImageLoader.loadImage(
                        iconView.getContext(),
                        game.getIconUrl(),
                        iconView,
                        R.drawable.cmgame_sdk_default_loading_game);

                nameView.setText(game.getName());
                nameView.setTextSize(12);

                // 当前在线人数为上一次显示的人数加一个随机数
                int onlineNum = PreferencesUtils.getInt(game.getGameId(), RandomUtils.nextInt(10000, 20000));
                // With nothing stored for this id, the start value comes from
                // RandomUtils.nextInt(10000, 20000). The increment is then added and saved back,
                // so a stored 15000 plus a draw of 7 shows and stores 15007, and the next bind
                // grows it again.
                onlineNum += RandomUtils.nextInt(50);

                // GameMoreDialog reads this same key to show the game's online count.
                PreferencesUtils.putInt(game.getGameId(), onlineNum);

                onlineView.setText(String.format(onlineView.getResources().getString(R.string.cmgame_sdk_format_online_num), onlineNum));
                onlineView.setVisibility(View.VISIBLE);
                onlineView.setTextSize(8);


                // 点击游戏后跳转页面
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on a game with an empty name are ignored.
                        if (TextUtils.isEmpty(game.getName())) {
                            return;
                        }

                        // While a launch is already in progress, further taps do nothing, so a
                        // quick double tap starts only one game.
                        if (GameLauncher.isLaunching()) {
                            return;
                        }

                        // Launches first, then reports the tap with the cell's adapter position,
                        // then dismisses the dialog, which also calls dismissAd.
                        GameLauncher.launch(game, null);

                        new ReportTracker()
                                .setEventType((byte) 2)
                                .setSourceType((byte) sourceType)
                                .setPosition(getAdapterPosition())
                                .setGameName(game.getName())
                                .setScene((byte) 3)
                                .report();

                        GameQuitRecommendDialog.this.dismiss();
                    }
                });
            }
        }
    }
}
