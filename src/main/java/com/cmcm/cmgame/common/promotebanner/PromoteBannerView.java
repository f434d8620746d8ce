/*
 * Rotates promotional banners. setBanners replaces the list, shows the first banner and, when
 * there are at least two, starts a self-reposting runnable that advances every INTERVAL_MS. index
 * always names the banner on screen, which is the one a tap opens. Detaching stops the rotation.
 */
package com.cmcm.cmgame.common.promotebanner;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.view.RatioFrameLayout;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;
import com.cmcm.cmgame.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

/** Shows the banners one at a time, the next every few seconds; a tap opens the shown banner's target. */
public class PromoteBannerView extends RatioFrameLayout implements View.OnClickListener {
    private static final long INTERVAL_MS = 3000;
    private final ImageView imageView;
    private final List<BannerDescInfo.Data> banners = new ArrayList<>();
    private CubeContext cubeContext;
    private int index;

    /**
     * Each run shows the next banner and posts itself again, so the loop continues until
     * removeCallbacks.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(index + 1);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public PromoteBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setCubeContext(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    public void setBanners(List<BannerDescInfo.Data> data) {
        banners.clear();
        banners.addAll(data);
        show(0);
        // Any earlier loop is removed first, so repeated setBanners calls never stack two timers;
        // a single banner gets no loop.
        removeCallbacks(next);
        if (banners.size() > 1) {
            postDelayed(next, INTERVAL_MS);
        }
    }

    private void show(int position) {
        // With an empty list, index keeps its old value and nothing loads; onClick checks the same
        // condition.
        if (banners.isEmpty()) {
            return;
        }
        // Wraps around: with 3 banners, after index 2 the loop calls show(3), and 3 % 3 gives 0.
        index = position % banners.size();
        ImageLoader.loadImage(getContext(), banners.get(index).getImage(), imageView);
    }

    @Override
    public void onClick(View v) {
        if (banners.isEmpty()) {
            return;
        }
        UriLauncher.launch(getContext(), Uri.parse(banners.get(index).getTarget()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop is not restarted on reattach; only a new setBanners call starts it again.
        removeCallbacks(next);
    }
}
