/*
 * Shows one ad inside a row of the game list. When the presenter's bindItem calls loadAd, the
 * holder asks the express ad manager for an ad at that position if an express feed id is set, or
 * the native feed ad manager otherwise, and binds whichever ad comes back. An express ad is
 * rendered by the SDK and its rendered view is placed in adContainer, while a native ad fills a
 * layout that is inflated once and reused. containerLayout starts collapsed and is expanded only
 * once an ad has been placed; a missing ad, a dislike or a native bind error collapses it again.
 * bind registers a visibility listener, and release removes it.
 */
package com.cmcm.cmgame.cube.flowad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.ads.DislikeDialog;
import com.cmcm.cmgame.ads.ExpressAdManager;
import com.cmcm.cmgame.ads.FeedAdManager;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.common.view.cubeview.CubeViewManager;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.AdConfig;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowAdHolder extends AbstractCubeHolder implements FlowAdView {

    /**
     * Outer row view. hideContainer and showContainer switch its size and visibility, its context
     * builds the dislike dialog, and it is the container registered for native ad interaction.
     */
    private ViewGroup containerLayout;

    /**
     * Holds whichever ad view is current. Each bind clears it before adding, so at most one ad
     * view is shown at a time.
     */
    private FrameLayout adContainer;
    /**
     * Native ad layout, inflated on the first native bind and reused by later binds. The four
     * views below are found inside it and stay null until then.
     */
    private View adView;
    private ImageView imageView;
    private ImageView logoView;
    private TextView descView;
    private TextView titleView;
    /**
     * Both ids are read once, when the holder is built. If both are empty, loadAdByPosition
     * requests nothing.
     */
    private String mFeedId = AdConfig.getFeedId();
    private String expressFeedId = AdConfig.getExpressFeedId();
    // Set when the cube view was hidden, so the express ad is rendered again on its next show
    private boolean needsRefresh = false;

    /**
     * The presenter's bindItem is what calls loadAd on this holder.
     */
    @Override
    public CubePresenter createDelegate() {
        return createItemPresenter();
    }

    public FlowAdHolder(@NonNull View itemView) {
        super(itemView);
        initViews();
    }

    @Override
    public void bind(CubeLayoutInfo cubeLayoutInfo, CubeContext context, int position) {
        super.bind(cubeLayoutInfo, context, position);
        // Each bind adds the visibility listener, and release removes it again.
        CubeViewManager.getInstance().addListener(mVisibilityListener);
    }

    private void initViews() {
        containerLayout = itemView.findViewById(R.id.cmgame_sdk_content_layout);
        adContainer = itemView.findViewById(R.id.cmgame_sdk_ad_container);
        // The row starts collapsed, so an empty slot takes no space until an ad arrives.
        hideContainer();
    }

    public FlowAdPresenter createItemPresenter() {
        return new FlowAdPresenter(this);
    }

    /**
     * Picks the ad kind and passes a callback that binds the result. A null ad is handled by the
     * bind methods, which collapse the row.
     */
    private void loadAdByPosition(int position) {
        // With neither id set there is nothing to request, so the row is collapsed at once.
        if (TextUtils.isEmpty(mFeedId) && TextUtils.isEmpty(expressFeedId)) {
            LogUtils.error("gamesdk_listAd", "loadAndShowAd error codeId is empty");
            hideContainer();
            return;
        }

        // An express feed id takes precedence over the native feed id
        if (!TextUtils.isEmpty(AdConfig.getExpressFeedId())) {
            ExpressAdManager.getInstance().showAd(position, new ExpressAdManager.FeedAdCallback() {
                @Override
                public void onExpressAdReady(TTNativeExpressAd ad) {
                    bindExpressAd(ad, position);
                }
            });
        } else {
            FeedAdManager.getInstance().showAd(position, new FeedAdManager.FeedAdCallback() {
                @Override
                public void onFeedAdReady(TTFeedAd ad) {
                    bindFeedAd(ad, position);
                }
            });
        }
    }

    /**
     * Attaches the interaction listener and the dislike dialog, then calls render. The rendered
     * view reaches the screen only in onRenderSuccess, so the row keeps its current state until
     * then.
     */
    private void bindExpressAd(TTNativeExpressAd ad, int position) {
        if (ad == null) {
            LogUtils.info("gamesdk_listAd", "bindExpressFeedAd error ad is empty and mExpressFeedId: " + expressFeedId);
            hideContainer();
            return;
        }

        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    LogUtils.debug("gamesdk_listAd", "bindExpressFeedAd onAdClicked and position: " + position + " mExpressFeedId: " + expressFeedId);
                    // Express reports use action 2 on click, 1 on show and 10 on dislike, all
                    // under expressFeedId.
                    reportExpressAction((byte) 2);
                    ConfigUtils.reportAdEvent("", 12, 2);
                }

                @Override
                public void onAdShow(View view, int type) {
                    LogUtils.debug("gamesdk_listAd", "bindExpressFeedAd onAdShow and position: " + position + " mExpressFeedId: " + expressFeedId);
                    // After the cube view has been hidden, the next show renders the ad again and
                    // clears the flag, so there is one extra render per hide.
                    if (needsRefresh) {
                        ad.render();
                        needsRefresh = false;
                    }
                    reportExpressAction((byte) 1);
                    ConfigUtils.reportAdEvent("", 12, 1);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // A failed render adds no view and leaves the row as it was.
                    LogUtils.error("gamesdk_listAd", "onRenderFail " + msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    LogUtils.debug("gamesdk_listAd", "bindExpressFeedAd onRenderSuccess and position: " + position + " mExpressFeedId: " + expressFeedId);

                    // Replacing the container's children keeps a recycled row from showing an
                    // earlier ad beside the new one.
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                    adContainer.setVisibility(View.VISIBLE);
                    showContainer();
                }
            });

            // The dislike dialog is set before render, so it is attached before the view can be
            // shown.
            setDislike(ad, true);
            ad.render();
            LogUtils.debug("gamesdk_listAd", "bindExpressFeedAd and position: " + position + " type: " + ad.getInteractionType() + " mExpressFeedId: " + expressFeedId);
        } catch (Exception e) {
            Log.e("gamesdk_listAd", "Exception ", e);
            adContainer.setVisibility(View.GONE);
            LogUtils.error("gamesdk_listAd", "bindExpressFeedAd error and mExpressFeedId: " + expressFeedId + " message: " + e.getMessage());

        }
    }

    /**
     * With customStyle true, builds the holder's own dialog from the ad's filter words. With
     * false, uses the SDK callback instead, which needs containerLayout's context to be an
     * Activity for the cast. Both paths clear the ad, report action 10 with the chosen reason and
     * collapse the row.
     */
    private void setDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            // Own dislike dialog built from the ad's filter words
            List<FilterWord> filterWords = ad.getFilterWords();
            // With no filter words, no custom dialog is attached.
            if (filterWords == null || filterWords.isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(containerLayout.getContext(), filterWords);
            dislikeDialog.setListener(new DislikeDialog.OnFilterWordSelectedListener() {
                @Override
                public void onFilterWordSelected(FilterWord filterWord) {
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    // A null word is reported with an empty reason.
                    String reason = filterWord != null ? filterWord.getName() : "";
                    reportTemplateAction((byte) 10, reason);

                    hideContainer();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            // The ad SDK's own dislike dialog
            ad.setDislikeCallback((Activity) containerLayout.getContext(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    reportTemplateAction((byte) 10, value);
                    hideContainer();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Fills the reused native layout with the ad's image, text and logo, places it in adContainer
     * and registers it with the SDK, which then calls back on show and click. Any exception
     * collapses the row.
     */
    public void bindFeedAd(TTFeedAd ad, int position) {
        if (ad == null) {
            LogUtils.info("gamesdk_listAd", "bindNativeFeedAd error ad is empty and mFeedId: " + mFeedId);
            hideContainer();
            return;
        }

        // The layout is inflated on the first native ad only; later binds overwrite the same
        // views.
        if (adView == null) {
            initFeedViews();
        }

        try {
            // An ad with no image shows without one.
            if (ad.getImageList() != null && !ad.getImageList().isEmpty() && !TextUtils.isEmpty(ad.getImageList().get(0).getImageUrl())) {
                ImageLoader.loadImage(AppContextHolder.getContext(), ad.getImageList().get(0).getImageUrl(), imageView);
            }

            descView.setText(ad.getDescription());
            titleView.setText(ad.getTitle());
            logoView.setImageBitmap(ad.getAdLogo());

            // The image alone is passed, as both the click list and the creative list.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(imageView);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            // containerLayout, not adContainer, is registered as the ad's container view.
            ad.registerViewForInteraction(containerLayout, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    LogUtils.debug("gamesdk_listAd", "onAdClicked and position: " + position + " mFeedId: " + mFeedId);
                    // Both click callbacks report the same action 2 and the same event, so a click
                    // counts the same whichever one fires.
                    reportFeedAction((byte) 2);
                    ConfigUtils.reportAdEvent("", 9, 2);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    LogUtils.debug("gamesdk_listAd", "onAdCreativeClick and position: " + position + " mFeedId: " + mFeedId);
                    reportFeedAction((byte) 2);
                    ConfigUtils.reportAdEvent("", 9, 2);
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {
                    LogUtils.debug("gamesdk_listAd", "onAdShow and position: " + position + " mFeedId: " + mFeedId);
                    reportFeedAction((byte) 1);
                    ConfigUtils.reportAdEvent("", 9, 1);
                }
            });

            showContainer();
            LogUtils.debug("gamesdk_listAd", "bindAd and pos: " + position + " type: " + ad.getInteractionType() + " title: " + ad.getTitle() + " desc: " + ad.getDescription() + " images: " + ad.getImageList());
        } catch (Exception e) {
            Log.e("gamesdk_listAd", "context", e);
            LogUtils.error("gamesdk_listAd", "bindAd error and mFeedId: " + mFeedId + " message: " + e.getMessage());
            hideContainer();
        }
    }

    /**
     * Restores full width and content height. setLayoutParams is called again so that the new size
     * takes effect.
     */
    private void showContainer() {
        ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerLayout.setVisibility(View.VISIBLE);
        containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Setting both sizes to 0 as well as GONE keeps the row from taking space in the parent list.
     */
    private void hideContainer() {
        ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
        layoutParams.height = 0;
        layoutParams.width = 0;
        containerLayout.setVisibility(View.GONE);
        containerLayout.setLayoutParams(layoutParams);
    }

    private void initFeedViews() {
        adView = LayoutInflater.from(adContainer.getContext()).inflate(R.layout.cmgame_sdk_native_feed_ad_layout, null);
        imageView = adView.findViewById(R.id.cmgame_sdk_flow_ad_image);
        logoView = adView.findViewById(R.id.cmgame_sdk_ad_logo);
        descView = adView.findViewById(R.id.cmgame_sdk_ad_desc);
        titleView = adView.findViewById(R.id.cmgame_sdk_ad_title);
    }

    /**
     * Native reports go under mFeedId with an empty reason. The fixed labels differ from the
     * express report only in the ad-type label.
     */
    private void reportFeedAction(byte action) {
        new gamemoneysdk_sdk_ad_action().doReportEx("", mFeedId, "", action, "游戏列表信息流", "游戏列表信息流", "信息流", "穿山甲");
    }

    private void reportExpressAction(byte action) {
        reportTemplateAction(action, "");
    }

    /**
     * Express and dislike reports go under expressFeedId. The reason is empty except for a
     * dislike.
     */
    private void reportTemplateAction(byte action, String reason) {
        new gamemoneysdk_sdk_ad_action().doReportEx("", expressFeedId, reason, action, "游戏列表信息流", "游戏列表信息流", "模板信息流", "穿山甲");
    }

    /**
     * Only hides are recorded here. Becoming visible again does not clear the flag; onAdShow does.
     */
    private CubeViewManager.CubeViewListener mVisibilityListener = new CubeViewManager.CubeViewListener() {
        @Override
        public void onVisibilityChanged(int visibility) {
            if (visibility != View.VISIBLE) {
                needsRefresh = true;
            }
        }
    };

    @Override
    public void loadAd(int position) {
        // Entry point from FlowAdPresenter.bindItem.
        loadAdByPosition(position);
    }

    @Override
    public void release() {
        // Drops the listener that bind added.
        CubeViewManager.getInstance().removeListener(mVisibilityListener);
    }
}
