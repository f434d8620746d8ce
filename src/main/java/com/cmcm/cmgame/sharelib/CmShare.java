/*
 * Shares a game's web page through Umeng's ShareAction. The builder methods gather the context,
 * game id, extra URL parameter, platform and entry action. to() looks the game up, finds the
 * Activity behind the context and shares a UMWeb built from the game's URL, name, slogan and icon.
 * It then reports a share-sent row.
 */
package com.cmcm.cmgame.sharelib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.UrlUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** Shares a game's page, with its name, slogan and icon, through Umeng share. */
public class CmShare {
    public enum SHARE_TYPE {SEND_WEB}

    /**
     * Each name must match a constant of Umeng's SHARE_MEDIA, since to() maps them by name with
     * valueOf.
     */
    public enum SHARE_MEDIA {WEIXIN, WEIXIN_CIRCLE, QQ, QZONE}

    private Context context;
    private int action;
    private String gameId;
    private String extParam;
    private SHARE_MEDIA media;

    public CmShare with(Context context) {
        this.context = context;
        return this;
    }

    public CmShare action(int action) {
        this.action = action;
        return this;
    }

    public CmShare gameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public CmShare extParam(String extParam) {
        this.extParam = extParam;
        return this;
    }

    public CmShare type(SHARE_TYPE type) {
        return this;
    }

    public CmShare media(SHARE_MEDIA media) {
        this.media = media;
        return this;
    }

    /** Sends the share; a game the SDK doesn't know is not shared. */
    public void to() {
        GameInfo game = GameInfoLookup.findById(gameId);
        Activity activity = activityOf(context);
        if (game == null || activity == null) {
            return;
        }
        // The shared link is the game's H5 URL with extParam appended by UrlUtils.
        UMWeb web = new UMWeb(UrlUtils.appendUrlParam(game.getH5Game().getH5_game_url(), extParam));
        web.setTitle(game.getName());
        web.setDescription(game.getSlogan());
        web.setThumb(new UMImage(activity, game.getIconUrlSquare()));
        new ShareAction(activity).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.valueOf(media.name())).withMedia(web).share();
        CmShareBean bean = new CmShareBean();
        bean.setGameId(gameId);
        bean.setAction(action);
        // Code "2" marks a sent share in the share report.
        new gamemoneysdk_share_info().reportShareAction(bean, "2");
    }

    private static Activity activityOf(Context context) {
        // Unwraps wrapper contexts until an Activity appears: a theme wrapper around an Activity
        // yields that Activity. The application context, whose base is not a wrapper, ends the
        // loop and gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
