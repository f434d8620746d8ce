/*
 * Shows TT SDK native ads inside a caller-supplied container, filling its image, icon, title,
 * description and button views, and cycles through a queue of loaded ads. The constructor binds
 * the views, seeds the priority list and sizes the image from the screen width. setAdParams stores
 * the ids and triggers reloadAd, which clears the queue and forces a fresh loader and slot in
 * loadAd. Loaded ads are appended to adList, and showNextAd binds and registers the head of the
 * queue, then sets isShowing. showAd makes the container visible only when isShowing is set.
 * Closing, through closeAd or the close button, hides the container and advances to the next ad,
 * requesting more when the queue is empty.
 */
package com.cmcm.cmgame.ad.gate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 接入了TT 信息流广告.
 */

public class NativeInteractionAd {
    private static final String TAG = "gamesdk_InterAD";

    /**
     * Root view passed in by the caller. All ad views are looked up inside it, and its visibility
     * is what showAd and closeAd toggle.
     */
    private ViewGroup container;
    private ImageView imageView;
    private ImageView iconView;
    private Button downloadButton;
    private Button detailButton;
    private ImageView logoView;
    private TextView titleView;
    private TextView descView;

    /**
     * Code id used for requests. loadAd does nothing while it is empty.
     */
    private String posId;

    private AdSlot adSlot;
    private TTAdNative adNative;
    private String gameName;     //游戏名称
    /**
     * Id passed to ConfigUtils.reportAdEvent with category 5.
     */
    private String reportId;
    /**
     * Set when an ad has been bound into the views. It is cleared when the queue runs dry, when a
     * load returns no ads or when retries are exhausted. showAd reads it to decide visibility.
     */
    private boolean isShowing = false;
    /**
     * Recreated on every loadAd. Retries and later reloads reuse whatever instance is current.
     */
    private TTAdNative.NativeAdListener adListener;
    /**
     * Only ever seeded with the single default entry. showAd proceeds only while this list is
     * non-empty.
     */
    private List<String> adPriorities = new ArrayList<>();
    /**
     * Counts consecutive retries after load errors and is reset after each new request or bound
     * ad.
     */
    private int retryCount = 0;
    /**
     * Ensures the show event is reported once per registered ad, even if the SDK calls onAdShow
     * repeatedly.
     */
    private boolean reported = false;

    /**
     * FIFO queue of loaded but not yet displayed ads. The head is removed when it is bound.
     */
    private List<TTNativeAd> adList = new ArrayList<>();

    /**
     * Binding views here means the container must already contain every expected view id. Loading
     * starts only later, from setAdParams.
     */
    public NativeInteractionAd(ViewGroup view) {
        container = view;
        LogUtils.debug(TAG, "mGameName - " + gameName);
        initAdPriority();

        bindViews();
    }

    /**
     * 设置游戏 INFO
     *
     * @param posId
     * @param gameName
     */
    public void setAdParams(String posId, String gameName, String reportId) {
        this.posId = posId;
        this.gameName = gameName;
        this.reportId = reportId;
        reloadAd();
    }

    private boolean hasAdPriority() {
        return adPriorities != null && !adPriorities.isEmpty();
    }

    private void initAdPriority() {
        if (adPriorities.isEmpty()) {
            adPriorities.add("key_ad_tt");
            LogUtils.debug(TAG, "initAdPriority default ad：key_ad_tt");
        }
    }

    /**
     * Besides looking up the views, this wires the close area to hide the container and advance to
     * the next ad, then fixes the layout sizes.
     */
    private void bindViews() {
        imageView = (ImageView) container.findViewById(R.id.cmgame_sdk_image_view_ad);
        iconView = (ImageView) container.findViewById(R.id.cmgame_sdk_icon_ad);
        titleView = (TextView) container.findViewById(R.id.cmgame_sdk_ad_title);
        descView = (TextView) container.findViewById(R.id.cmgame_sdk_text_ad);
        downloadButton = (Button) container.findViewById(R.id.cmgame_sdk_button_ad_download);
        detailButton = (Button) container.findViewById(R.id.cmgame_sdk_button_ad_detail);
        logoView = (ImageView) container.findViewById(R.id.cmgame_sdk_old_interaction_ad_logo);

        RelativeLayout closeButton = (RelativeLayout) container.findViewById(R.id.cmgame_sdk_close_button_area);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (container != null) {
                    container.setVisibility(View.INVISIBLE);
                    showNextAd();
                }
            }
        });

        adjustLayout();

    }

    /**
     * 根据屏幕尺寸调整界面
     */
    private void adjustLayout() {
        double width = DeviceUtils.getWidth(AppContextHolder.getContext());

        int height = (int) (width * 0.527);

        // 图片按照比例增加所占的空间
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageParams.height = height;
        imageView.setLayoutParams(imageParams);

        // 图片的比例不一样，对应的下方Logo上方的间隙也不一样
        int logoTopMargin = (int) (height - DeviceUtils.dip2px(AppContextHolder.getContext(), 30.0f));
        RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        logoLayoutParams.topMargin = logoTopMargin;
        logoView.setLayoutParams(logoLayoutParams);
    }

    /**
     * 重新加载广告
     */
    private void reloadAd() {
        adList.clear();
        adSlot = null;
        loadAd();
    }

    private void loadAd() {
        if (posId.isEmpty()) {
            return;
        }

        // The loader is recreated whenever the slot is missing, not only when the loader itself is
        // missing. If loader creation throws, the slot is still built, but no request is sent.
        if (adNative == null || adSlot == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppContextHolder.getContext());
            } catch (Exception e) {
                Log.e(TAG, "context", e);
                AdErrorReporter.reportError("createAdNative-游戏内插屏", 0, e.getMessage());
            }

            adSlot = new AdSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setNativeAdType(2) // 插屏
                    .setImageAcceptedSize(720, 380)    //图片大小越大分辨率就越高
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)   //奖励的数量
                    .setAdCount(1)
                    .setUserID("user123")//用户id
                    .build();
            LogUtils.debug(TAG, "initAd mTTPosId: " + posId);
        }

        // Error handling allows up to three retries with the same slot and listener. Counts go 1,
        // 2, 3; on the fourth error the count is 3, so it resets to 0, clears isShowing and
        // reports the failure.
        adListener = new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.debug(TAG, "loadH5Interaction onError - code: " + code + " message: " + message);

                // 失败时最多重试3次
                if (retryCount < 3) {
                    retryCount++;
                    if (adNative != null) {
                        adNative.loadNativeAd(adSlot, adListener);
                    }
                } else {
                    retryCount = 0;
                    isShowing = false;

                    reportSimpleEvent((byte) 21);
                    AdErrorReporter.reportError("onError-游戏内插屏", code, message);

                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                if (ads != null && ads.size() > 0) {
                    // New ads are appended to any still queued. The loop below logs the titles of
                    // the whole queue, and showNextAd then binds the current head.
                    adList.addAll(ads);
                    for (TTNativeAd ad : adList) {
                        LogUtils.debug(TAG, "loadH5Interaction onNativeAdLoad mTTPosId: " + posId + " size: " + ad.getTitle());
                    }
                    showNextAd();
                } else {
                    isShowing = false;
                }
            }
        };
        if (adNative != null) {
            adNative.loadNativeAd(adSlot, adListener);
        }
        // Runs right after the asynchronous request is issued, so a new load always starts with a
        // fresh retry budget.
        retryCount = 0;
    }

    /**
     * Register onAdEventListener and associate the AD related views
     */
    private void registerAdView(TTNativeAd ad) {
        reported = false;
        List<View> clickViews = new ArrayList<>();
        clickViews.add(imageView);
        clickViews.add(downloadButton);
        clickViews.add(detailButton);
        clickViews.add(iconView);
        clickViews.add(titleView);
        clickViews.add(descView);

        ad.registerViewForInteraction(container, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogUtils.debug(TAG, "onAdClicked");
                String title = "";
                if (ad != null) {
                    title = ad.getTitle();
                }
                reportEvent((byte) 2, title);
                // Both click callbacks report action 2 to ConfigUtils with category 5.
                ConfigUtils.reportAdEvent(reportId, 5, 2);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogUtils.debug(TAG, "onAdCreativeClick");

                String title = "";
                if (ad != null) {
                    title = ad.getTitle();
                }
                reportEvent((byte) 2, title);
                ConfigUtils.reportAdEvent(reportId, 5, 2);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                String title = "";
                if (ad != null) {
                    title = ad.getTitle();
                }

                // Only the first onAdShow after registration is reported; later calls just log.
                if (!reported) {
                    reported = true;
                    LogUtils.debug(TAG, "onAdShow mTTPosId: " + posId);

                    reportEvent((byte) 1, title);
                    ConfigUtils.reportAdEvent(reportId, 5, 1);
                } else {
                    LogUtils.debug(TAG, "onAdShow and not report");
                }

            }
        });
    }

    private void reportSimpleEvent(byte action) {
        reportEvent(action, "");
    }

    private void reportEvent(byte action, String title) {
        (new gamemoneysdk_sdk_ad_action()).doReportEx(gameName, posId, title, action, "游戏内插屏", gameName, "插屏", "穿山甲");
    }

    /**
     * Show native AD
     */
    private void bindAdContent(TTNativeAd ad) {
        if (ad == null) {
            return;
        }
        try {
            LogUtils.debug(TAG, "bindTouTiaoAd mTTPosId: " + posId);

            if (ad.getIcon() != null && !TextUtils.isEmpty(ad.getIcon().getImageUrl())) {
                ImageLoader.loadImage(AppContextHolder.getContext(), ad.getIcon().getImageUrl(), iconView);
            }
            if (ad.getImageList() != null && ad.getImageList().size() > 0
                    && !TextUtils.isEmpty(ad.getImageList().get(0).getImageUrl())) {
                ImageLoader.loadImage(AppContextHolder.getContext(), ad.getImageList().get(0).getImageUrl(), imageView);
            }

            descView.setText(ad.getDescription());
            titleView.setText(ad.getTitle());

            logoView.setImageBitmap(ad.getAdLogo());
            if (ad.getInteractionType() == 4) {
                downloadButton.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.GONE);
                detailButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "context", e);
        }
    }

    /**
     * Since the constructor seeds the priority list, this delegates to updateVisibility for every
     * instance in the code here.
     */
    public boolean showAd(Activity activity) {
        if (hasAdPriority()) {
            return updateVisibility(activity);
        }
        return false;
    }

    /**
     * Shows the container when an ad is bound and hides it with GONE otherwise. The not-showing
     * case also reports action 4.
     */
    private boolean updateVisibility(Activity activity) {
        container.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        if (!isShowing) {
            reportSimpleEvent((byte) 4);
        }
        return isShowing;
    }

    /**
     * 关闭插屏广告
     *
     * @return
     */
    public boolean closeAd() {
        if (container != null) {
            if (container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.INVISIBLE);
                showNextAd();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * With an empty queue it clears isShowing and re-requests, reusing the loader, slot and
     * listener when all three exist and falling back to loadAd otherwise. With ads queued, it
     * binds and registers the head, then removes it.
     */
    private void showNextAd() {
        try {
            if (adList == null || adList.size() <= 0) {
                isShowing = false;
                if (adNative != null && adSlot != null && adListener != null) {
                    adNative.loadNativeAd(adSlot, adListener);
                    retryCount = 0;
                } else {
                    loadAd();
                }
            } else {
                isShowing = true;
                TTNativeAd ad = adList.get(0);
                bindAdContent(ad);
                registerAdView(ad);
                adList.remove(ad);
                retryCount = 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "context", e);
        }
    }


    /**
     * Drops the loader, slot and listener. The next showNextAd on an empty queue therefore goes
     * through loadAd and rebuilds them; queued ads and views are kept.
     */
    public void release() {
        adSlot = null;
        adNative = null;
        adListener = null;
    }
}
