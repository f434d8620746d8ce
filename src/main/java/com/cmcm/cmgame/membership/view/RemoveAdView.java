/*
 * A clickable banner that sends users who are not VIP to the membership center. applyStyle hides
 * the view, then shows it only when cached member info says the user is not VIP. Showing inflates
 * the layout for style 101 or 102 at most once, then sets the configured label and a click
 * listener. While the view is attached, a VIP-change callback registered with CmGameSdk hides it
 * when the user becomes VIP and re-shows it otherwise, with the work posted to the main thread.
 * Both a show and a click report an action tagged with the current source.
 */
package com.cmcm.cmgame.membership.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.config.ConfigValueCache;
import com.cmcm.cmgame.membership.MembershipCenterActivity;
import com.cmcm.cmgame.membership.SimpleMemberVipChangeCallback;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.membership.MemberInfoManager;
import com.cmcm.cmgame.membership.MemberVipChangeCallback;
import com.cmcm.cmgame.report.AdReporter;

/**
 * <p>
 * 会员去除广告，内置了入口，使用时只要根据需要申明view，并调用applyStyle(int style);即可显示
 */
public class RemoveAdView extends FrameLayout {
    /**
     * Also acts as the "already inflated" flag: inflateAdLayout returns early once it is set, so
     * the layout and listener are added only once.
     */
    private TextView adText;
    /**
     * Stays 0 until applyStyle runs, and showAd treats 0 like any unknown style, so nothing is
     * shown.
     */
    private int adStyle;
    private MemberVipChangeCallback vipCallback;
    /**
     * VIP callbacks may arrive off the main thread, so their visibility changes are posted through
     * this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sent with every report and passed to the membership center; it is 0 until setSource is
     * called.
     */
    private int source;

    public RemoveAdView(@NonNull Context context) {
        super(context);
    }

    public RemoveAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoveAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view always starts hidden here; if no member info is cached yet, it stays hidden until
     * the VIP callback decides.
     */
    public void applyStyle(int style) {
        this.adStyle = style;
        setVisibility(GONE);
        MemberInfoRes memberInfoRes = MemberInfoManager.getMemberInfo();
        if (memberInfoRes != null) {
            if (memberInfoRes.isVip()) {
                setVisibility(GONE);
            } else {
                // 会员未开通直接显示
                showAd();
            }
        }
    }

    private void showAd() {
        // Only styles 101 and 102 have a layout; before applyStyle, or for any other style, the
        // view stays as it is.
        if (adStyle != 101 && adStyle != 102) {
            return;
        }
        setVisibility(VISIBLE);
        inflateAdLayout();
        // Action 1 is reported on every showAd call that passes the style check.
        reportAction((byte) 1);
    }


    private void reportAction(byte action) {
        AdReporter.reportAction(action, (byte) source);
    }

    private void inflateAdLayout() {
        if (adText != null) {
            return;
        }
        // 101: 信息流样式，102: 视频样式
        if (adStyle == 101) {
            LayoutInflater.from(getContext()).inflate(R.layout.cmgame_sdk_view_remove_ad_style_feed, this);
        } else if (adStyle == 102) {
            LayoutInflater.from(getContext()).inflate(R.layout.cmgame_sdk_view_remove_ad_style_video, this);
        }
        // showAd comes here only for styles 101 and 102, which both have remove_ad_tv.
        adText = findViewById(R.id.remove_ad_tv);
        // Uses the configured label text when one exists, otherwise falls back to the built-in
        // string resource.
        String text = ConfigValueCache.getString(3,
                "section_remove_ad",
                "text",
                getResources().getString(R.string.cmgame_sdk_label_remove_ad));
        adText.setText(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动会员中心
                Intent intent = new Intent(getContext(), MembershipCenterActivity.class);
                intent.putExtra("pageId", 0);
                intent.putExtra("source", source);
                getContext().startActivity(intent);
                //会员会员中心，上报
                reportAction((byte) 2);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is created once and reused across attach and detach cycles, so the instance
        // removed on detach is the same one that was added.
        if (vipCallback == null) {
            vipCallback = new SimpleMemberVipChangeCallback() {
                @Override
                public void onVipStatusChange(final boolean isVip, boolean fromCache, int level, long expireTime) {
                    Log.d("RemoveAdView", "RemoveAdView::refreshUserVipInfo success::Vip:" + isVip);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isVip) {
                                setVisibility(GONE);
                            } else if (getVisibility() == GONE) {
                                showAd();
                            }
                        }
                    });
                }
            };
        }
        // Registered on every attach; onDetachedFromWindow removes the same instance.
        CmGameSdk.addMemberInfoCallbackAndBackFast(vipCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (vipCallback != null) {
            CmGameSdk.removeMemberInfoCallback(vipCallback);
        }
        super.onDetachedFromWindow();
    }

    public void setSource(int source) {
        this.source = source;
    }
}
