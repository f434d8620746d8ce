/* Stand-in for the omgvideoplayer library's BaseVideoPlayer (not served by any registry): a small player on
 * android.media.MediaPlayer drawing into a TextureView, with the library's member names as the SDK calls them. */
package com.tanjinc.omgvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public enum if_ { TextureView }

    public enum byte_ { FULL_SCREEN }

    public enum int_ { MEDIA_PLAYER }

    /** The player's options: controller layout, render view, full-screen mode and decoder. */
    public static class do_ {
        int controllerLayout;

        public do_ do__4(int layout) {
            controllerLayout = layout;
            return this;
        }

        public do_ do__6(if_ renderView) {
            return this;
        }

        public do_ do__7(byte_ mode) {
            return this;
        }

        public do_ do__5(int_ decoder) {
            return this;
        }
    }

    private final ImageView preview;
    private MediaPlayer player;
    private Surface surface;
    private String url;
    private boolean mute;
    private boolean replay;
    private boolean wantPlay;

    public BaseVideoPlayer(Context context, do_ options) {
        super(context);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (options.controllerLayout != 0) {
            LayoutInflater.from(context).inflate(options.controllerLayout, this, true);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void enableMultiPlay(boolean enable) {
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void useVideoCache(boolean use) {
    }

    public void setScreenOnWhilePlaying(boolean on) {
        setKeepScreenOn(on);
    }

    public void setVideoUrl(String url) {
        this.url = url;
    }

    public void setRootView(ViewGroup root) {
        root.removeAllViews();
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPreviewImage(Drawable drawable) {
        preview.setImageDrawable(drawable);
    }

    public boolean isPlaying() {
        return wantPlay;
    }

    public void start() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        wantPlay = true;
        if (player != null) {
            player.start();
        } else if (surface != null) {
            open();
        }
    }

    public void pause() {
        wantPlay = false;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void open() {
        try {
            player = new MediaPlayer();
            player.setSurface(surface);
            player.setLooping(replay);
            player.setVolume(mute ? 0 : 1, mute ? 0 : 1);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    preview.setVisibility(GONE);
                    if (wantPlay) {
                        mp.start();
                    }
                }
            });
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (wantPlay) {
            open();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
