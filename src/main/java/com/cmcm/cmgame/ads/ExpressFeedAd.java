package com.cmcm.cmgame.ads;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DensityUtil;
import com.cmcm.cmgame.membership.view.RemoveAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one loaded express ad at a time and draws it into a caller-supplied parent; after
 * each successful render it preloads the next one.
 */
public class ExpressFeedAd {
  private String codeId;
  private String gameId;
  private String sceneId;
  private AdSlot adSlot;
  private TTAdNative adNative;
  private List<TTNativeExpressAd> ads = new ArrayList<>();
  private ViewGroup adParent;
  private View adView;
  private FrameLayout adContainer;

  public ExpressFeedAd(String codeId) {
    this.codeId = codeId;
  }

  public void loadAndShow(ViewGroup parent, String sceneId, String gameId) {
    LogUtils.debug("gamesdk_ttExpressFeedAd", "loadAndShowAd mCodeId:" + codeId);
    this.adParent = parent;
    this.sceneId = sceneId;
    this.gameId = gameId;
    loadAd(true);
  }

  public void preload() {
    loadAd(false);
  }

  /**
   * adSlot and adNative are built once and reused. When creating adNative fails, the method
   * returns silently after reporting, and the next call tries again.
   */
  public void loadAd(final boolean isShow) {
    LogUtils.debug("gamesdk_ttExpressFeedAd", "loadAd mCodeId:" + codeId);
    if (adSlot == null) {
      // The default width is screen width in dp minus 70. If the result is zero or less, 290 is
      // used instead; for example a 360 dp screen gives 290 either way.
      float expressViewWidth =
          DensityUtil.getWidthInDp(AppContextHolder.getContext()) - 70;
      if (expressViewWidth <= 0) {
        expressViewWidth = 290;
      }
      float expressViewHeight = 235;
      // When an express ad config exists, it replaces both the computed width and the 235 height.
      if(AdConfig.getExpressAdConfig() != null){
        expressViewWidth = AdConfig.getExpressAdConfig().getExpress_width();
        expressViewHeight = AdConfig.getExpressAdConfig().getExpress_height();
      }
      adSlot =
          new AdSlot.Builder()
              .setCodeId(codeId)
              .setSupportDeepLink(true) // 是否支持DeepLink深度链接
              .setAdCount(1)
              .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) // 期望模板广告view的size,单位dp
              .setImageAcceptedSize(600, 150) // 单位px
              .build();
    }
    if (adNative == null) {
      try {
        adNative =
            TTAdSdk.getAdManager()
                .createAdNative(AppContextHolder.getContext());
      } catch (Exception e) {
        Log.e("gamesdk_ttExpressFeedAd", "context", e);
        AdErrorReporter.reportError("createAdNative-游戏退出模板信息流", 0, e.getMessage());
      }
      if (adNative == null) {
        return;
      }
    }
    adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
      //请求失败
      @Override
      public void onError(int code, String message) {
        LogUtils.debug("gamesdk_ttExpressFeedAd", "loadAd onError code: " + code + " message: " + message);
        reportAdAction((byte) 21);
        AdErrorReporter.reportError("onError-游戏退出模板信息流", code, message);
      }
      // 请求成功
      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // An empty result leaves any queued ads untouched and never triggers a show, even when
        // isShow is true.
        if (list.isEmpty()) {
          return;
        }
        for (TTNativeExpressAd ad : list) {
          LogUtils.debug("gamesdk_ttExpressFeedAd", "loadAd onNativeAdLoad imageMode: " + ad.getImageMode()
              + " type:" + ad.getInteractionType());
        }

        // Each load replaces the queue, so with an ad count of 1 at most one ad waits at a time.
        ads.clear();
        ads.addAll(list);
        if (isShow && adParent != null) {
          // This uses the fields as they are when the callback fires, so a later showAd or
          // dismissAd changes which parent is used. After dismissAd, adParent is null and the ad
          // stays queued for the next showAd.
          showAd(adParent,sceneId, gameId);
        }
      }
    });

  }

  /**
   * Returns true once the ad is taken from the queue and render is requested, which happens before
   * rendering succeeds. With an empty queue it hides the parent, starts a preload and returns
   * false.
   */
  public boolean showAd(final ViewGroup parent, String sceneId, String gameId) {
    this.adParent = parent;
    this.sceneId = sceneId;
    this.gameId = gameId;

    if (ads.isEmpty()) {
      LogUtils.info("gamesdk_ttExpressFeedAd", "showAd error ad is empty and mCodeId: " + this.codeId);
      // This assumes parent is non-null, since adParent was just set from it.
      adParent.setVisibility(View.GONE);
      preload();
      return false;
    }
    if (adView == null) {
      inflateAdView();
    }

    try {
      final TTNativeExpressAd ad = ads.get(0);
      // The ad is removed before rendering, so a failed render or an exception discards it instead
      // of retrying it.
      ads.remove(0);
      adView.setVisibility(View.VISIBLE);
      // Removing first keeps addView from throwing when adView is already attached to a parent.
      if (adView.getParent() != null) {
        ((ViewGroup) adView.getParent()).removeView(adView);
      }
      adParent.addView(adView);
      adParent.setVisibility(View.VISIBLE);
      ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
          LogUtils.debug("gamesdk_ttExpressFeedAd", "onAdClicked and mCodeId: " + codeId);
          reportAdAction((byte) 2);
          ConfigUtils.reportAdEvent(ExpressFeedAd.this.gameId, 14, 2);
        }

        @Override
        public void onAdShow(View view, int type) {
          LogUtils.debug("gamesdk_ttExpressFeedAd", "onAdShow and mCodeId: " + codeId);
          reportAdAction((byte) 1);
          ConfigUtils.reportAdEvent(ExpressFeedAd.this.gameId, 14, 1);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
          LogUtils.debug("gamesdk_ttExpressFeedAd", "onRenderSuccess and mCodeId: " + codeId);
          // adContainer is null after dismissAd, so a render finishing after dismissal is dropped
          // and no preload follows.
          if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(view);
            // The next ad is only fetched after a successful render. A render failure leaves the
            // queue empty until the next showAd triggers a preload.
            preload();
          }
        }
      });
      ad.render();
      LogUtils.debug("gamesdk_ttExpressFeedAd", "showAd and type: " + ad.getInteractionType()
          + " mCodeId: " + codeId);
      return true;
    } catch (Exception e) {
      Log.e("gamesdk_ttExpressFeedAd", "context", e);
      adParent.setVisibility(View.GONE);
      LogUtils.error("gamesdk_ttExpressFeedAd", "showAd error and mCodeId: " + codeId + " message: " + e.getMessage());
    }
    return false;
  }

  /**
   * The layout is inflated without attaching it to a root, so showAd decides where it is added.
   * The bottom divider is always hidden.
   */
  private void inflateAdView() {
    adView = LayoutInflater.from(adParent.getContext())
        .inflate(R.layout.cmgame_sdk_feed_ad_item, null, false);
    adView.findViewById(R.id.cmgame_sdk_ad_bottom_line).setVisibility(View.GONE);
    ((RemoveAdView) adView.findViewById(R.id.cmgame_sdk_remove_ad_view)).applyStyle(101);
    adContainer = (FrameLayout) adView.findViewById(R.id.cmgame_sdk_ad_container);
  }

  /**
   * Does nothing unless a view was inflated. Afterwards the next showAd inflates a fresh view, but
   * queued ads are kept.
   */
  public void dismissAd() {
    if (adView != null) {
      LogUtils.debug("gamesdk_ttExpressFeedAd", "dismissAd");
      adView.setVisibility(View.GONE);
      adParent.setVisibility(View.GONE);
      adParent.removeView(adView);
      adContainer.removeAllViews();
      adContainer = null;
      adParent = null;
      adView = null;
    }
  }

  private void reportAdAction(byte action) {
    new gamemoneysdk_sdk_ad_action().doReportEx("", codeId, "",
      action, "游戏退出模板信息流",
      sceneId, "模板信息流", "穿山甲");
  }
}
