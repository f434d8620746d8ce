package com.cmcm.cmgame.ads;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.membership.view.RemoveAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Native feed ad filled into a custom layout. Like the express variant, it keeps at most one
 * queued ad and preloads after each show.
 */
public class NativeFeedAd {
  private String codeId;
  private String gameId;
  private String sceneId;
  private AdSlot adSlot;
  private TTAdNative adNative;
  private TextView descView;
  private TextView titleView;
  private ImageView logoView;
  private ImageView imageView;
  private List<TTFeedAd> ads = new ArrayList<>();
  private ViewGroup adParent;
  private View adView;
  private FrameLayout adContainer;
  private ViewGroup adClickView;

  public NativeFeedAd(String codeId) {
    this.codeId = codeId;
  }

  public void loadAndShow(ViewGroup parent, String sceneId, String gameId) {
    LogUtils.debug("gamesdk_ttFeedAd", "loadAndShowAd mCodeId:" + codeId);
    this.adParent = parent;
    this.sceneId = sceneId;
    this.gameId = gameId;
    loadAd(true);
  }

  public void preload() {
    loadAd(false);
  }

  /**
   * adSlot and adNative are created once. When creating adNative fails, the method returns after
   * reporting, and the next call retries.
   */
  public void loadAd(final boolean isShow) {
    LogUtils.debug("gamesdk_ttFeedAd", "loadAd mCodeId:" + codeId);
    if (adSlot == null) {
      adSlot =
          new AdSlot.Builder()
              .setCodeId(codeId)
              .setSupportDeepLink(true) // 是否支持DeepLink深度链接
              .setImageAcceptedSize(600, 150) // 单位px
              .setRewardName("金币") // 奖励的名称
              .setRewardAmount(3) // 奖励的数量
              .setAdCount(1)
              .setUserID("user123") // 用户id
              .build();
    }
    if (adNative == null) {
      try {
        adNative = TTAdSdk.getAdManager().createAdNative(
            AppContextHolder.getContext());
      } catch (Exception e) {
        Log.e("gamesdk_ttFeedAd", "loadAd: ", e);
        AdErrorReporter.reportError("createAdNative-游戏退出信息流", 0, e.getMessage());
      }
      if (adNative == null) {
        return;
      }
    }
    adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
          @Override
          public void onError(int code, String message) {
            LogUtils.debug("gamesdk_ttFeedAd", "loadAd onError code: " + code + " message: " + message);
            reportAdAction((byte) 21);
            AdErrorReporter.reportError("onError-游戏退出信息流", code, message);
          }

          @Override
          public void onFeedAdLoad(List<TTFeedAd> list) {
            // An empty result keeps the current queue and does not show anything.
            if (list.isEmpty()) {
              return;
            }
            for (TTNativeAd ad : list) {
              LogUtils.debug("gamesdk_ttFeedAd", "loadAd onNativeAdLoad imageMode: " + ad.getImageMode()
                  + " title:" +ad.getTitle()+" desc: " + ad.getDescription());
            }
            ads.clear();
            ads.addAll(list);
            if (isShow && adParent != null) {
              // This reads the current fields, so a dismissAd before the callback leaves adParent
              // null and the ad queued for the next showAd.
              showAd(adParent, sceneId, gameId);
            }
          }
        }

    );
  }

  /**
   * Returns false with a preload when the queue is empty. A null head entry returns false and
   * stays in the queue, so later calls hit it again.
   */
  public boolean showAd(ViewGroup parent, String sceneId, String gameId) {
    this.adParent = parent;
    this.sceneId = sceneId;
    this.gameId = gameId;
    if (ads.isEmpty()) {
      LogUtils.info("gamesdk_ttFeedAd", "showAd error ad is empty and mCodeId: " + this.codeId);
      adParent.setVisibility(View.GONE);
      preload();
      return false;
    }
    if (adView == null) {
      inflateAdView();
    }
    try {
      TTFeedAd ad = ads.get(0);
      // A null entry is not removed and no preload is started here.
      if (ad == null) {
        return false;
      }
      // The ad is consumed before binding, so an exception while filling the views discards it.
      ads.remove(0);
      // Only the first image is used. An empty image list makes get(0) throw, which the catch
      // turns into a hidden parent and false.
      if (ad.getImageList() != null && !TextUtils.isEmpty(
          ad.getImageList().get(0).getImageUrl())) {
        ImageLoader.loadImage(AppContextHolder.getContext(),
            ad.getImageList().get(0).getImageUrl(), imageView);
      }
      descView.setText(ad.getDescription());
      titleView.setText(ad.getTitle());
      logoView.setImageBitmap(ad.getAdLogo());

      List<View> clickViews = new ArrayList<>();
      clickViews.add(imageView);
      adView.setVisibility(View.VISIBLE);
      // Detaching first keeps addView from throwing when the view is still on a parent.
      if (adView.getParent() != null) {
        ((ViewGroup) adView.getParent()).removeView(adView);
      }
      adParent.addView(adView);
      adParent.setVisibility(View.VISIBLE);
      // The whole content layout receives clicks, and the image alone is passed as both the click
      // and the creative view list.
      ad.registerViewForInteraction(adClickView, clickViews,clickViews,  new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
          LogUtils.debug("gamesdk_ttFeedAd", "onAdClicked and mCodeId: " + codeId);
          reportAdAction((byte) 2);
          ConfigUtils.reportAdEvent(NativeFeedAd.this.gameId, 13, 2);
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
          LogUtils.debug("gamesdk_ttFeedAd", "onAdCreativeClick and mCodeId: " + codeId);
          reportAdAction((byte) 2);
          ConfigUtils.reportAdEvent(NativeFeedAd.this.gameId, 13, 2);
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
          LogUtils.debug("gamesdk_ttFeedAd", "onAdShow and mCodeId: " + codeId);
          reportAdAction((byte) 1);
          ConfigUtils.reportAdEvent(NativeFeedAd.this.gameId, 13, 1);
        }
      });

      // This also reads the first image URL, when the ad has an image list.
      LogUtils.debug("gamesdk_ttFeedAd", "showAd and type: " + ad.getInteractionType()
          + " title: " + ad.getTitle() + " desc: " + ad.getDescription()
          + " url: " + (ad.getImageList() != null ? ad.getImageList().get(0).getImageUrl() : null)
      );
      // Unlike the express variant, the preload starts right after binding, since there is no
      // render callback to wait for.
      preload();
      return true;
    } catch (Exception e) {
      adParent.setVisibility(View.GONE);
      LogUtils.error("gamesdk_ttFeedAd", "showAd error and mCodeId: " + codeId + " message: " + e.getMessage());
      return false;
    }
  }

  /**
   * The item layout is inflated detached, and the native content layout is nested into its
   * container. The view fields stay valid until dismissAd clears them.
   */
  private void inflateAdView() {
    adView = LayoutInflater.from(adParent.getContext())
        .inflate(R.layout.cmgame_sdk_feed_ad_item, null, false);
    adView.findViewById(R.id.cmgame_sdk_ad_bottom_line).setVisibility(View.GONE);
    ((RemoveAdView) adView.findViewById(R.id.cmgame_sdk_remove_ad_view)).applyStyle(101);
    adClickView =  adView.findViewById(R.id.cmgame_sdk_content_layout);
    adContainer = (FrameLayout) adView.findViewById(R.id.cmgame_sdk_ad_container);

    View feedAdView = LayoutInflater.from(adParent.getContext())
        .inflate(R.layout.cmgame_sdk_native_feed_ad_layout, null, false);

    imageView = feedAdView.findViewById(R.id.cmgame_sdk_flow_ad_image);
    logoView = feedAdView.findViewById(R.id.cmgame_sdk_ad_logo);
    titleView = feedAdView.findViewById(R.id.cmgame_sdk_ad_title);
    descView = feedAdView.findViewById(R.id.cmgame_sdk_ad_desc);
    adContainer.addView(feedAdView);
  }

  /**
   * Clears every view reference so that the next showAd inflates new views. Ads still queued are
   * kept.
   */
  public void dismissAd() {
    if (adView != null) {
      LogUtils.debug("gamesdk_ttFeedAd", "dismissAd");
      adView.setVisibility(View.GONE);
      adParent.setVisibility(View.GONE);
      adParent.removeView(adView);
      adContainer.removeAllViews();
      adClickView = null;
      adContainer = null;
      imageView = null;
      logoView = null;
      titleView = null;
      descView = null;
      adParent = null;
      adView = null;
    }
  }

  private void reportAdAction(byte action) {
    new gamemoneysdk_sdk_ad_action().doReportEx("", codeId, "",
      action, "游戏退出信息流",
      sceneId, "信息流", "穿山甲");
  }
}
