/*
 * Shows the exit confirmation for a game, optionally with a grid or list of recommended games and
 * a feed ad. onCreate finds the views, fills the recommendation area from the ids given to the
 * constructor and wires the buttons. In portrait only, it also asks GameExitFeedAdManager to show
 * an ad, and show() then sizes the window and reports the display. Quit, cancel, close and picking
 * a recommended game each report where they do, notify the GameQuitListener and dismiss, and
 * dismiss releases the ad if one was shown.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.ads.GameExitFeedAdManager;
import com.cmcm.cmgame.GameGridView;
import com.cmcm.cmgame.GameListView;
import com.cmcm.cmgame.GameStartListener;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportTracker;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.DensityUtil;
import com.cmcm.cmgame.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class GameQuitDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton;
    private TextView quitButton;
    private ImageView closeButton;

    private ViewGroup recommendContainer;
    private TextView exitTipView;
    private TextView recommendTextView;
    private View dividerView;

    private LinearLayout buttonLayout;

    private ViewGroup adContainer;
    /**
     * Set only when loadAd ran in portrait; dismiss reads it to decide whether to call dismissAd.
     */
    private boolean adShown;

    /**
     * 1 selects the grid view and 2 the list view in populateGameList; the value is also sent as
     * the source type in every report.
     */
    private int sourceType = 1; // default to game grid view
    private List<String> gameIds = new ArrayList<>();

    /**
     * May stay null; each callback site checks before calling.
     */
    private GameQuitListener listener = null;

    private String reportParam = "";

    private String adScene = "";

    private GameQuitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public GameQuitDialog(Context context, int sourceType, List<String> gameIds, String reportParam,String adScene, GameQuitListener quitListener) {
        this(context, android.R.style.Theme_Dialog);
        // Any other value is ignored, so for example sourceType 3 leaves the dialog on the grid
        // view.
        if (sourceType == 1 || sourceType == 2) {
            this.sourceType = sourceType;
        }

        // Ids are copied into this dialog's own list, so later changes to the caller's list have
        // no effect; null or empty leaves the list empty and the recommendation area hidden.
        if (gameIds != null && !gameIds.isEmpty()) {
            this.gameIds.addAll(gameIds);
        }

        this.listener = quitListener;
        this.reportParam = reportParam;
        this.adScene=adScene;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // requestFeature has to run before setContentView or Android throws, and this order
            // keeps that.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.cmgame_sdk_dialog_game_quit);

        // initViews must come first because bindListeners and populateGameList use the fields it
        // assigns.
        initViews();
        bindListeners();

        loadAd();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        cancelButton = findViewById(R.id.cmgame_sdk_tv_cancel_btn);
        quitButton = findViewById(R.id.cmgame_sdk_tv_quit_btn);
        closeButton = findViewById(R.id.cmgame_sdk_iv_close_btn);
        recommendContainer = findViewById(R.id.cmgame_sdk_game_recommend_layout);
        exitTipView = findViewById(R.id.cmgame_sdk_tv_tv_exit_tip);
        recommendTextView = findViewById(R.id.cmgame_sdk_tv_tv_recommend_tip);
        dividerView = findViewById(R.id.cmgame_sdk_line);
        buttonLayout = findViewById(R.id.cmgame_sdk_buttonlayout);

        populateGameList();

        String exitTip = AppContextHolder.getExitTip();
        // The tip is shown only when it is non-empty and at most 60 characters, so a 61-character
        // tip stays hidden; its text is parsed as HTML, so markup in it is rendered.
        if (!exitTip.isEmpty() && exitTip.length() <= 60) {
            exitTipView.setVisibility(View.VISIBLE);
            exitTipView.setText(Html.fromHtml(exitTip));
        } else {
            exitTipView.setVisibility(View.GONE);
        }

        recommendTextView.setText(Html.fromHtml(getContext().getResources().getString(R.string.cmgame_sdk_label_game_recommend)));
        cancelButton.setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.cmgame_sdk_bg_quit_cancel_2_selector, null));
        quitButton.setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.cmgame_sdk_bg_quit_confirm_2_selector, null));

        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cmgame_sdk_game_yellow));
        quitButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cmgame_sdk_game_red));



    }

    private void loadAd() {
        // Ads are requested only in portrait; in landscape adContainer stays null and adShown
        // stays false.
        if (DeviceUtils.isPortrait(getContext())) {
            adShown = true;
            adContainer = findViewById(R.id.cmgame_sdk_ad_container);
            GameExitFeedAdManager.getInstance().showAd(adContainer, this.adScene, this.reportParam);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void populateGameList() {
        // With the game list disabled, the divider, title and container are hidden, and the button
        // row gets margins of 90, 210, 90 and 160 dp (left, top, right, bottom), converted to
        // pixels by dip2px.
        if (!AppContextHolder.isGameListEnabled()) {
            dividerView.setVisibility(View.GONE);
            recommendTextView.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.GONE);


            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
            layoutParams.setMargins((int) DeviceUtils.dip2px(getContext(), 90), (int) DeviceUtils.dip2px(getContext(), 210), (int) DeviceUtils.dip2px(getContext(), 90), (int) DeviceUtils.dip2px(getContext(), 160));

            return;
        }



        // An empty id list falls back to the same hidden layout as the disabled case.
        if (gameIds.size() <= 0) {
            dividerView.setVisibility(View.GONE);
            recommendTextView.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
            layoutParams.setMargins((int) DeviceUtils.dip2px(getContext(), 90), (int) DeviceUtils.dip2px(getContext(), 210), (int) DeviceUtils.dip2px(getContext(), 90), (int) DeviceUtils.dip2px(getContext(), 160));

            return;
        }

        ViewGroup gameListView = null;

        // The constructor allows only 1 or 2, so one of these cases always runs and gameListView
        // is set before it is added.
        switch (sourceType) {
            case 1:
                GameGridView gameGridView = new GameGridView(getContext());
                gameListView = gameGridView;

                gameGridView.setShowData(gameIds);
                gameGridView.setGameStartListener(new GameStartListener() {
                    @Override
                    public void onGameStart(String gameId) {

                        // 退出对话框中选择并启动游戏
                        GameInfo gameInfo = GameInfoLookup.findById(gameId);

                        if ( gameInfo != null) {
                            // The report is sent only when the id resolves to a known game; the
                            // dialog is dismissed and the listener notified either way.
                            new ReportTracker().reportEvent((byte) 2, (byte) GameQuitDialog.this.sourceType, gameInfo.getName(), (byte) 1);
                        }

                        // Dismissing before onGameSelected means the ad is released before the
                        // caller starts the chosen game.
                        GameQuitDialog.this.dismiss();

                        if (GameQuitDialog.this.listener != null) {
                            GameQuitDialog.this.listener.onGameSelected(gameId);
                        }
                    }
                });

                break;
            case 2:
                GameListView listView = new GameListView(getContext());
                gameListView = listView;

                listView.setShowData(gameIds);
                listView.setGameStartListener(new GameStartListener() {
                    @Override
                    public void onGameStart(String gameId) {
                        GameInfo gameInfo = GameInfoLookup.findById(gameId);
                        if (gameInfo != null) {
                            new ReportTracker().reportEvent((byte) 2, (byte) GameQuitDialog.this.sourceType, gameInfo.getName(), (byte) 1);

                        }

                        GameQuitDialog.this.dismiss();

                        if (GameQuitDialog.this.listener != null) {
                            GameQuitDialog.this.listener.onGameSelected(gameId);
                        }

                    }
                });

                break;
        }

        if (gameListView != null) {
            recommendContainer.addView(gameListView);
        }
    }

    @Override
    public void show() {
        // Window attributes are applied after super.show() so the window exists; each call to show
        // sends one display report.
        super.show();
        adjustWindowSize();

        new ReportTracker().reportEvent((byte) 1, (byte) sourceType, reportParam, (byte) 1);

    }

    /**
     * 根据横竖屏设置宽度
     */
    private void adjustWindowSize() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (DeviceUtils.isPortrait(getContext())) {
                // Portrait width is 83% of the screen width, e.g. 1080 px gives 896; landscape
                // uses 63% and centers the dialog, e.g. 2340 px gives 1474.
                layoutParams.width = (int) (DensityUtil.getWidthInPx(getContext()) * 0.83);
            } else {
                // 横屏
                layoutParams.width = (int) (DensityUtil.getWidthInPx(getContext()) * 0.63);

                window.setGravity(Gravity.CENTER);
            }

            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Quit and cancel report their click before notifying the listener, while close only calls
        // onCancelled; every click then dismisses.
        if (v.getId() == R.id.cmgame_sdk_tv_quit_btn) {

            // 退出弹窗中选择退出游戏的点击上报
            new ReportTracker().reportEvent((byte) 3, (byte) sourceType, reportParam, (byte) 1);

            if (this.listener != null) {
                this.listener.onQuitConfirmed();
            }
        } else if (v.getId() == R.id.cmgame_sdk_tv_cancel_btn) {

            // 退出弹窗中选择取消的点击上报
            new ReportTracker().reportEvent((byte) 4, (byte) sourceType, reportParam, (byte) 1);

            if (this.listener != null) {
                this.listener.onCancelled();
            }

        } else if (v.getId() == R.id.cmgame_sdk_iv_close_btn) {
            if (this.listener != null) {
                this.listener.onCancelled();
            }

        }


        // This calls the dismiss override below, so the ad is released whichever button was
        // pressed.
        dismiss();
    }

    @Override
    public void dismiss() {

        // The ad manager is a shared instance, so it is told to dismiss only when this dialog
        // asked it to show.
        if (adShown) {
            GameExitFeedAdManager.getInstance().dismissAd();
        }

        super.dismiss();
    }

    public interface GameQuitListener {
        void onQuitConfirmed();
        void onGameSelected(String gameId);
        void onCancelled();
    }
}
