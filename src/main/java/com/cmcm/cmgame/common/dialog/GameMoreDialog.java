/*
 * Shows a bottom sheet for one game: after creation it requests that game's data, fills in icon,
 * name, slogan, stored online count and user id, and wires the share, feedback, reload, bind and
 * cancel buttons. Share taps go out through CmShare with a query string built from the action
 * code. The other buttons hand off to a MoreDialogListener set by the caller. The gameId and
 * action given to the constructor are reused by the lookup, the share reports and each share
 * request, and every click ends by dismissing the dialog.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.view.CmGameRoundImageView;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.sharelib.CmShare;
import com.cmcm.cmgame.sharelib.CmShareBean;
import com.cmcm.cmgame.sharelib.gamemoneysdk_share_info;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ListUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GameMoreDialog extends Dialog implements View.OnClickListener {

    private String gameId = "";
    /**
     * Action code passed to share requests and share reports; buildExtParam adds query parameters
     * only when it lies between 100002 and 200000.
     */
    private int action;
    /**
     * Stays null until setListener is called; every callback site checks for null, so with no
     * listener the feedback, reload and bind buttons only dismiss.
     */
    private MoreDialogListener listener;

    public GameMoreDialog(Activity activity, String gameId, int action) {
        super(activity, R.style.cmgamesdk_dialog);
        this.gameId = gameId;
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.cmgame_sdk_dialog_game_more_list);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Full width and content height, pinned to the bottom by the next line, so the dialog
        // opens as a bottom sheet.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // View contents and click listeners are attached only once the game has loaded, so taps
        // made before then reach no handler.
        loadGameInfo();
    }

    private void loadGameInfo() {
        // Builds a one-element list holding gameId, which is the list form loadGames takes for a
        // single lookup.
        ArrayList<String> gameIds = new ArrayList<String>(1) {
            {
                add(gameId);
            }
        };
        GameDataManager.loadGames(gameIds, new GameDataManager.GameDataCallback() {
            @Override
            public void onGamesLoaded(List<GameInfo> games) {
                // An empty or missing result leaves the views and click listeners unset; otherwise
                // only the first returned game is shown.
                if (ListUtils.isNotEmpty(games)) {
                    GameInfo gameInfo = games.get(0);
                    showGameInfo(gameInfo);
                }
            }
        });
    }

    private void showGameInfo(GameInfo gameInfo) {
        CmGameRoundImageView iconImage = (CmGameRoundImageView) findViewById(R.id.icon_image);
        ImageLoader.loadImage(getContext(), gameInfo.getIconUrlSquare(), iconImage);

        TextView textName = (TextView) findViewById(R.id.text_name);
        textName.setText(gameInfo.getName());

        TextView textDes = (TextView) findViewById(R.id.text_des);
        textDes.setText(gameInfo.getSlogan());

        TextView textNum = (TextView) findViewById(R.id.text_num);

        // Reads the online count stored under the game id, the same key GameQuitRecommendDialog
        // writes when it binds a grid cell; with nothing stored yet this shows 0.
        int onlineNum = PreferencesUtils.getInt(gameInfo.getGameId(), 0);

        textNum.setText(String.format(getContext().getResources().getString(R.string.cmgame_sdk_format_online_num), onlineNum));

        TextView textUid = (TextView) findViewById(R.id.text_uid);
        textUid.setText("用戶: " + AccountManager.getInstance().getUid());

        TextView textBind = (TextView) findViewById(R.id.text_bind);

        // Every button routes to onClick below, which switches on the view id.
        findViewById(R.id.share_wechat_friend_ly).setOnClickListener(this);
        findViewById(R.id.share_wechat_friend_circle_ly).setOnClickListener(this);
        findViewById(R.id.share_qq_friend_ly).setOnClickListener(this);
        findViewById(R.id.share_qzone_ly).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
        findViewById(R.id.layout_reload).setOnClickListener(this);
        findViewById(R.id.layout_bind).setOnClickListener(this);
        findViewById(R.id.butn_cancel).setOnClickListener(this);

        // With sharing disabled the whole share section is hidden; otherwise opening the dialog
        // reports a share action with code "1" for this game and action.
        if (!AppContextHolder.isShareEnabled()) {
            findViewById(R.id.line_share).setVisibility(View.GONE);
            findViewById(R.id.share_title).setVisibility(View.GONE);
            findViewById(R.id.share_group).setVisibility(View.GONE);
        } else {
            CmShareBean cmShareBean = new CmShareBean();
            cmShareBean.setGameId(gameId);
            cmShareBean.setAction(action);
            new gamemoneysdk_share_info().reportShareAction(cmShareBean, "1");
        }

        // INVISIBLE rather than GONE keeps the bind row's space in the layout. When binding is
        // enabled, an empty stored masked mobile selects the login label and any other value
        // selects the logged-in label.
        if (!AppContextHolder.isBindEnabled()) {
            findViewById(R.id.layout_bind).setVisibility(View.INVISIBLE);
        } else {
            String maskedMobile = PreferencesUtils.getString("key_masked_mobile", "");
            if (TextUtils.isEmpty(maskedMobile)) {
                textBind.setText(R.string.cmgame_sdk_item_login);
            } else {
                textBind.setText(R.string.cmgame_sdk_item_logged);
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Each branch handles one button, and whichever branch runs, the dialog is dismissed at
        // the end.
        int id = v.getId();
        if (id == R.id.share_wechat_friend_ly) {//微信好友
            // The share requests differ only in the media target; each carries action, gameId and
            // the ext param built by buildExtParam.
            new CmShare()
                    .with(getContext())
                    .action(action)
                    .gameId(gameId)
                    .extParam(buildExtParam(action))
                    .type(CmShare.SHARE_TYPE.SEND_WEB)
                    .media(CmShare.SHARE_MEDIA.WEIXIN)
                    .to();
            if (listener != null) {
                listener.onShare();
            }
        } else if (id == R.id.share_wechat_friend_circle_ly) {//微信朋友圈
            new CmShare()
                    .with(getContext())
                    .action(action)
                    .gameId(gameId)
                    .extParam(buildExtParam(action))
                    .type(CmShare.SHARE_TYPE.SEND_WEB)
                    .media(CmShare.SHARE_MEDIA.WEIXIN_CIRCLE)
                    .to();
            if (listener != null) {
                listener.onShare();
            }
        } else if (id == R.id.share_qq_friend_ly) {//QQ好友
            new CmShare()
                    .with(getContext())
                    .action(action)
                    .gameId(gameId)
                    .extParam(buildExtParam(action))
                    .type(CmShare.SHARE_TYPE.SEND_WEB)
                    .media(CmShare.SHARE_MEDIA.QQ)
                    .to();
        } else if (id == R.id.share_qzone_ly) {//QQ空间
            new CmShare()
                    .with(getContext())
                    .action(action)
                    .gameId(gameId)
                    .extParam(buildExtParam(action))
                    .type(CmShare.SHARE_TYPE.SEND_WEB)
                    .media(CmShare.SHARE_MEDIA.QZONE)
                    .to();
        } else if (id == R.id.layout_feedback) {//反馈
            if (listener != null) {
                listener.onFeedback();
            }
        } else if (id == R.id.layout_reload) {//刷新
            if (listener != null) {
                listener.onReload();
            }
        } else if (id == R.id.layout_bind) {//绑定
            if (listener != null) {
                listener.onBind();
            }
        } else if (id == R.id.butn_cancel) {//取消
            // Cancel reports code "3" only when sharing is enabled, the same condition under which
            // the open report was sent.
            if (AppContextHolder.isShareEnabled()) {
                CmShareBean cmShareBean = new CmShareBean();
                cmShareBean.setGameId(gameId);
                cmShareBean.setAction(action);
                new gamemoneysdk_share_info().reportShareAction(cmShareBean, "3");
            }
        }
        // Runs for every click, including ids matched by no branch.
        dismiss();
    }

    /**
     * Returns parameters only for actions from 100002 to 200000 inclusive: action 100005 gives
     * app_id=<id>&scene_id=100005&parent_uid=<uid>&timestamp=<current millis>, while action 5
     * gives an empty string.
     */
    private String buildExtParam(int action) {
        String extParam = "";
        if (action >= 100002 && action <= 200000) {
            extParam = "app_id=" + AppContextHolder.getAppId() + "&scene_id=" + action + "&parent_uid=" + AppContextHolder.getParentUid() + "&timestamp=" + System.currentTimeMillis();
        }
        return extParam;
    }

    public void setListener(MoreDialogListener listener) {
        this.listener = listener;
    }

    public interface MoreDialogListener {
        void onShare();

        void onFeedback();

        void onReload();

        void onBind();
    }
}
