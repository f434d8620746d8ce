package com.cmcm.cmgame.ads;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.membership.MemberInfoManager;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.utils.ConfigUtils;

/**
 * Process-wide singleton choosing between the express and native feed ads. The express code id
 * takes priority whenever it is non-empty.
 */
public class GameExitFeedAdManager {
  private static volatile GameExitFeedAdManager instance;

  private ExpressFeedAd expressAd;
  private NativeFeedAd nativeAd;

  /**
   * Double-checked locking; the volatile field makes the published instance fully constructed for
   * other threads.
   */
  public static GameExitFeedAdManager getInstance() {
    if (instance == null) {
      synchronized (GameExitFeedAdManager.class) {
        if (instance == null) {
          instance = new GameExitFeedAdManager();
        }
      }
    }
    return instance;
  }

  private GameExitFeedAdManager() {
  }

  /**
   * Preloads at most one kind: express when its code id is set, otherwise native.
   */
  public void loadAd() {
    MemberInfoRes memberInfo = MemberInfoManager.getMemberInfo();
    // VIP members drop both ad holders, so if membership ends later, fresh instances are created.
    if (memberInfo != null && memberInfo.isVip()) {
      expressAd = null;
      nativeAd = null;
      Log.i("gamesdk_ttFeedAdM", "loadAd Vip member not load ad");
      return;
    }
    // The switch defaults to true, so ads stay enabled when the config key is missing.
    boolean switchOff = !ConfigUtils
        .getConfig("", "game_end_feed_ad_switch", true, boolean.class);
    if (switchOff) {
      LogUtils.info("gamesdk_ttFeedAdM", "loadAd switch is off");
      return;
    }

    String expressCodeId = AdConfig.getExpressFeedCodeId();
    if (!TextUtils.isEmpty(expressCodeId)) {
      // The holder keeps the code id it was made with, so a later config change does not reach an
      // existing holder.
      if (expressAd == null) {
        expressAd = new ExpressFeedAd(expressCodeId);
      }
      expressAd.preload();
      // The native ad is preloaded only when no express code id is configured.
      return;
    }

    String codeId = AdConfig.getNativeFeedCodeId();
    if (!TextUtils.isEmpty(codeId)) {
      if (nativeAd == null) {
        nativeAd = new NativeFeedAd(codeId);
      }
      nativeAd.preload();
    }
  }

  /**
   * Returns whether an ad is shown or on its way. VIP status and the switch are checked again
   * because they may change between load and show.
   */
  public boolean showAd(ViewGroup parent, String sceneId, String gameId) {
    MemberInfoRes memberInfo = MemberInfoManager.getMemberInfo();
    if (memberInfo != null && memberInfo.isVip()) {
      expressAd = null;
      nativeAd = null;
      Log.i("gamesdk_ttFeedAdM",
          "loadAd Vip member not show ad");
      return false;
    }
    boolean switchOff = !ConfigUtils
        .getConfig("", "game_end_feed_ad_switch", true, boolean.class);
    if (switchOff) {
      LogUtils.info("gamesdk_ttFeedAdM", "showAd switch is off");
      return false;
    }
    // An existing express holder is used even if its queue is empty. In that case it returns false
    // and preloads, with no fallback to native.
    if (expressAd != null) {
      return expressAd.showAd(parent, sceneId, gameId);
    }

    if (!TextUtils.isEmpty(AdConfig.getExpressFeedCodeId())) {
      expressAd = new ExpressFeedAd(AdConfig.getExpressFeedCodeId());
      expressAd.loadAndShow(parent, sceneId, gameId);
      // Returns true although the load is still pending and may fail; the ad appears
      // asynchronously.
      return true;
    }

    if (nativeAd != null) {
      return nativeAd.showAd(parent, sceneId, gameId);
    }

    // Native is reached only when there is no express holder and no express code id.
    if (!TextUtils.isEmpty(AdConfig.getNativeFeedCodeId())) {
      nativeAd = new NativeFeedAd(AdConfig.getNativeFeedCodeId());
      nativeAd.loadAndShow(parent, sceneId, gameId);
      return true;
    }
    return false;
  }

  /**
   * Both are dismissed because either one may have been shown.
   */
  public void dismissAd() {
    if (expressAd != null) {
      expressAd.dismissAd();
    }
    if (nativeAd != null) {
      nativeAd.dismissAd();
    }
  }

}
