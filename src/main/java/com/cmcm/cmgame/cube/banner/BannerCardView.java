/*
 * The operations a banner card's holder must provide: take the banner items, and take the width
 * and height its aspect ratio is built from.
 */
package com.cmcm.cmgame.cube.banner;

import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;

import java.util.List;

import com.cmcm.cmgame.cube.CubeCallback;

interface BannerCardView extends CubeCallback {
    void setBannerData(List<BannerDescInfo.Data> data);

    void setAspectRatio(int width, int height);
}
