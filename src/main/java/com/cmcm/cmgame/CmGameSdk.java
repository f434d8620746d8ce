/*
 * Static facade the host calls. initCmGameSdk hands the host's application, app info, image loader
 * and debug flag to AppContextHolder, then starts the config loads, auto-login and the ad and
 * popup config requests. Each set method stores one host callback in AppContextHolder, so setting
 * another replaces it, and the remove methods store null. The getters read back from
 * AppContextHolder what initCmGameSdk and the setters put there. startH5Game resolves one id
 * through GameDataManager and hands the result to GameLauncher.
 */
package com.cmcm.cmgame;

import android.app.Application;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.config.ConfigFetcher;
import com.cmcm.cmgame.config.ConfigManager;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.magicdialog.MagicDialogManager;
import com.cmcm.cmgame.membership.IVipOutsideCallback;
import com.cmcm.cmgame.membership.MemberInfoManager;
import com.cmcm.cmgame.membership.MemberVipChangeCallback;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.view.CmGameTopView;

import java.util.Collections;
import java.util.List;

/**
 * The mini-game SDK's entry: init from the host's Application, the host's callbacks, game start.
 */
public class CmGameSdk {
    private static final String VERSION = "1.0.60";

    /** Keeps the app info, image loader and context, then loads the cloud config and logs in. */
    public static void initCmGameSdk(Application application, CmGameAppInfo appInfo, IImageLoader imageLoader, boolean debug) {
        // Runs before the config, login and ad requests below, so those start only after the
        // host's context and app info have been handed over.
        AppContextHolder.init(application, appInfo, imageLoader, debug);
        ConfigManager.getInstance().loadConfig();
        ConfigFetcher.fetch();
        // Only a successful auto-login goes on to refreshToken. A failed one is dropped here, with
        // no retry and no word to the host.
        AccountManager.getInstance().autoLogin(new ResultCallback() {
            @Override
            public void onResult(Boolean ok, String msg) {
                if (ok) {
                    AccountManager.getInstance().refreshToken();
                }
            }
        });
        GameDataRequest.loadConfigSupport();
        GameDataRequest.loadAdConfig(null, true);
        MagicDialogManager.getInstance().fetchPopConfig(null);
    }

    public static CmGameAppInfo getCmGameAppInfo() {
        return AppContextHolder.getAppInfo();
    }

    public static String getVersion() {
        return VERSION;
    }

    /** Starts the game with this id, as a click in the SDK's own lists does. */
    public static void startH5Game(String gameId) {
        // The single id is wrapped as a one-element list. The callback launches only the first
        // loaded game and does nothing when the list comes back empty.
        GameDataManager.loadGames(Collections.singletonList(gameId), new GameDataManager.GameDataCallback() {
            @Override
            public void onGamesLoaded(List<GameInfo> games) {
                if (!games.isEmpty()) {
                    GameLauncher.launch(games.get(0), null);
                }
            }
        });
    }

    public static void setGameClickCallback(IAppCallback callback) {
        AppContextHolder.setGameClickListener(callback);
    }

    public static void removeGameClickCallback() {
        // The remove methods take no argument and clear whatever callback is set, not one in
        // particular.
        AppContextHolder.setGameClickListener(null);
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        AppContextHolder.setGamePlayTimeCallback(callback);
    }

    public static void removeGamePlayTimeCallback() {
        AppContextHolder.setGamePlayTimeCallback(null);
    }

    public static void setGameAdCallback(IGameAdCallback callback) {
        AppContextHolder.setGameAdCallback(callback);
    }

    public static void removeGameAdCallback() {
        AppContextHolder.setGameAdCallback(null);
    }

    public static void setGameAccountCallback(IGameAccountCallback callback) {
        AppContextHolder.setGameAccountCallback(callback);
    }

    public static void setVipCallback(IVipOutsideCallback callback) {
        AppContextHolder.setVipCallback(callback);
    }

    /** The floating view the host wants shown over the game screen, or null. */
    public static void setMoveView(CmGameTopView view) {
        AppContextHolder.setMoveView(view);
    }

    public static CmGameTopView getMoveView() {
        return AppContextHolder.getMoveView();
    }

    /** Adds a VIP listener and answers it at once from the member info already known. */
    public static void addMemberInfoCallbackAndBackFast(MemberVipChangeCallback callback) {
        MemberInfoManager.addCallback(callback, true);
    }

    public static void removeMemberInfoCallback(MemberVipChangeCallback callback) {
        MemberInfoManager.removeCallback(callback);
    }
}
