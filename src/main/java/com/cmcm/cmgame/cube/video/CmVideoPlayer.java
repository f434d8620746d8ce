/*
 * Video player for game cards that plays muted and on loop, starting or pausing itself by how much
 * of it is on screen. While attached to a window, it checks visibility every checkIntervalMs on a
 * handler, and window focus changes also trigger a check. Each switch from hidden to shown sends
 * one report with the game, tab and template ids given through the setters.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.ReportBuilder;
import com.cmcm.cmgame.utils.ViewUtils;
import com.tanjinc.omgvideoplayer.BaseVideoPlayer;

public class CmVideoPlayer extends BaseVideoPlayer {

    private String videoUrl;

    /**
     * Bound to the looper of the thread that builds the player, so the polling runs on that
     * thread. Construction needs a thread that has a looper.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Public and read again at each reschedule, so a change takes effect from the next tick.
     */
    public int checkIntervalMs = 500;
    /**
     * Starts empty, so the report has a non-null game id until setGameId is called.
     */
    private String gameId = "";
    private String tabId;
    private String templateId;
    /**
     * Cleared whenever playback is turned off, so the report fires again the next time the view
     * becomes visible.
     */
    private boolean hasReported;

    public CmVideoPlayer(Context context) {
        super(context, new BaseVideoPlayer.do_()
                .do__4(R.layout.cmgame_sdk_item_video_player_controller)
                .do__6(BaseVideoPlayer.if_.TextureView)
                .do__7(BaseVideoPlayer.byte_.FULL_SCREEN)
                .do__5(BaseVideoPlayer.int_.MEDIA_PLAYER));

        setMute(true);
        enableMultiPlay(true);
        setReplay(true);
        useVideoCache(true);
        setScreenOnWhilePlaying(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d("CmVideoPlayer", "onWindowFocusChanged: " + hasWindowFocus);
        // Losing focus pauses even a visible player. Gaining focus plays only if at least half the
        // view is visible.
        updatePlayback(hasWindowFocus && isVisibleEnough());
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        super.setVideoUrl(videoUrl);
        this.videoUrl = videoUrl;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    private void updatePlayback(boolean wantToPlay) {
        if (wantToPlay) {
            if (!isPlaying()) {
                start();
            }

            // 视频上报
            if (!hasReported) {
                new ReportBuilder()
                        .setAction(16)
                        .setGameId(gameId)
                        .setTabId(tabId)
                        .setTemplateId(templateId)
                        .report();
                hasReported = true;
            }
        } else {
            if (isPlaying()) {
                pause();
            }
            hasReported = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(visibilityChecker, checkIntervalMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending post, which ends the polling loop; the next onAttachedToWindow
        // starts it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        Log.d("CmVideoPlayer", "onFinishTemporaryDetach: ");
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        Log.d("CmVideoPlayer", "onStartTemporaryDetach: ");
    }

    private Runnable visibilityChecker = new Runnable() {
        @Override
        public void run() {
            boolean visible = isVisibleEnough();
            updatePlayback(visible);
            // Reposts itself, so the single post made on attach keeps the loop running until
            // detach.
            handler.postDelayed(visibilityChecker, checkIntervalMs);
        }
    };

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    private boolean isVisibleEnough() {
        // At least half of the view must count as visible, as measured by ViewUtils.
        float percent = 0.5f;
        return ViewUtils.isVisibleEnough(this, percent);
    }
}
