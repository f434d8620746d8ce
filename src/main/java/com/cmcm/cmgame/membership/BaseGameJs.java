/*
 * Exposes methods a web page can call through a JavaScript bridge: the account's uid and token, a
 * title-bar recolour, game-data reporting and the game name. Subclasses supply the activity. The
 * screen-dependent calls act only when that activity implements TitleBarStyleListener or is a
 * BaseH5GameActivity, and do nothing otherwise.
 */
package com.cmcm.cmgame.membership;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.activity.BaseH5GameActivity;

/** The JS bridge a page gets: who the user is, the page's title-bar colours, and its name. */
public abstract class BaseGameJs {
    public abstract Activity getActivity();

    @JavascriptInterface
    public String getUid() {
        // The uid is turned into a string so the page receives text.
        return String.valueOf(AccountManager.getInstance().getUid());
    }

    @JavascriptInterface
    public String getToken() {
        return AccountManager.getInstance().getToken();
    }

    @JavascriptInterface
    public void adjustTitleBarStyle(final String bgColor, final String textColor) {
        // WebView calls bridge methods on a background thread, so the recolour is posted to the UI
        // thread.
        final Activity activity = getActivity();
        if (activity instanceof TitleBarStyleListener) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TitleBarStyleListener) activity).adjustTitleBarStyle(bgColor, textColor);
                }
            });
        }
    }

    /** The page's game data, a JSON object, reported for the screen's game. */
    @JavascriptInterface
    public void reportGameData(String data) {
        // The game id comes from the hosting game screen; on any other activity the data is
        // dropped.
        if (getActivity() instanceof BaseH5GameActivity) {
            GameDataRequest.reportGameData(((BaseH5GameActivity) getActivity()).getGameId(), data);
        }
    }

    @JavascriptInterface
    public void setGameName(String name) {
        if (getActivity() instanceof BaseH5GameActivity) {
            ((BaseH5GameActivity) getActivity()).setGameName(name);
        }
    }
}
