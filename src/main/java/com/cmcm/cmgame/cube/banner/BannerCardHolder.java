/*
 * Shows a row of promotional banners inside a list item. Its presenter, made by createDelegate,
 * filters the banner data and pushes it and the aspect ratio into the holder. The holder forwards
 * both to the PromoteBannerView found in the item layout, and a null or empty list hides that
 * view.
 */
package com.cmcm.cmgame.cube.banner;

import android.view.View;

import androidx.annotation.NonNull;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.common.promotebanner.PromoteBannerView;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.List;

/**
 * banner的控件
 */
class BannerCardHolder extends AbstractCubeHolder implements BannerCardView {


    private PromoteBannerView bannerView;

    BannerCardHolder(@NonNull View itemView) {
        super(itemView);
        bannerView = itemView.findViewById(R.id.banner_view);
    }

    @Override
    public CubePresenter createDelegate() {
        return createBannerPresenter();
    }

    public BannerCardItemPresenter createBannerPresenter() {
        return new BannerCardItemPresenter(this);
    }


    @Override
    public void setBannerData(List<BannerDescInfo.Data> bannerData) {
        if (ListUtils.isNotEmpty(bannerData)) {
            bannerView.setVisibility(View.VISIBLE);

            // The delegate is a BannerCardItemPresenter because createDelegate returns one, so the
            // cast holds. The cube context is handed to the view before the banners are set.
            CubeContext cubeContext = ((BannerCardItemPresenter) getDelegate()).getCubeContext();
            bannerView.setCubeContext(cubeContext);
            bannerView.setBanners(bannerData);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAspectRatio(int width, int height) {
        // Multiplying by 1.0f forces float division, so 16 and 9 give about 1.78. A height of 0,
        // which the presenter passes when the scale has no second part, yields Infinity (or NaN
        // for 0:0) instead of an exception.
        bannerView.setRatio(width * 1.0f / height);
    }
}
