/*
 * Paints a translucent black rectangle from the top of the view. Its height shrinks as
 * setProgress() raises progress from 0 to 100, and hide() resets progress to -1 and removes the
 * view.
 */
package com.cmcm.cmgame.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A dark mask over a game icon whose uncovered part grows with a download's progress. */
public class MaskLoadingView extends View {
    private final Paint paint = new Paint();
    /**
     * The value -1 means no download; isLoading() counts only 0 to 99 as loading.
     */
    private int progress = -1;

    public MaskLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 0, 0, 0));
    }

    public boolean isLoading() {
        return progress >= 0 && progress < 100;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        progress = -1;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Negative progress draws the full mask; for example, progress 40 on a 200 px view covers
        // the top 120 px.
        canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - Math.max(progress, 0)) / 100f, paint);
    }
}
