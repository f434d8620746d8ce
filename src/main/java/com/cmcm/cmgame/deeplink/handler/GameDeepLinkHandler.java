/*
 * Handles deep links that carry a game_id query parameter. canHandle accepts only URIs whose
 * game_id is non-empty. handle loads that single game through GameDataManager, then either
 * launches the first result or shows a "not supported" toast when nothing comes back.
 */
package com.cmcm.cmgame.deeplink.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.deeplink.DeepLinkHandler;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class GameDeepLinkHandler implements DeepLinkHandler {
    @Override
    public void handle(final Context context, Uri uri) {
        // 拉取游戏
        final String gameId = uri.getQueryParameter("game_id");
        // The list holds just the id read from the URI; handle does not check that id itself.
        GameDataManager.loadGames(new ArrayList<String>(1) {{
            add(gameId);
        }}, new GameDataManager.GameDataCallback() {
            @Override
            public void onGamesLoaded(List<GameInfo> gameInfoList) {
                if (ListUtils.isNotEmpty(gameInfoList)) {
                    // Only the first loaded game is launched; any further entries are ignored.
                    GameLauncher.launch(gameInfoList.get(0), null);
                } else {
                    Toast.makeText(context, context.getString(R.string.cmgame_sdk_not_support_game), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean canHandle(Uri uri) {
        return !TextUtils.isEmpty(uri.getQueryParameter("game_id"));
    }
}
