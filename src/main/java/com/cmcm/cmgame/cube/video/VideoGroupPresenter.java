package com.cmcm.cmgame.cube.video;

import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * Presenter for one video card: pulls the card's data from the shared card store by cube id and
 * layout id, then pushes its items, title and aspect ratio into the view.
 */
class VideoGroupPresenter extends CubePresenter<VideoGroupView> {
    VideoGroupPresenter(VideoGroupView videoGroupView) {
        super(videoGroupView);
    }

    @Override
    public void bindItem(CubeLayoutInfo cubeLayoutInfo, int position) {
        String cubeId = getCubeId();
        VideoCardDescInfo cardData = (VideoCardDescInfo) GameDataManager.CardDataManager.getInstance().getCardData(cubeId, cubeLayoutInfo.getId());
        // No card data yet means the view is left untouched, keeping whatever it showed before.
        if(cardData != null) {
            refreshScale(cardData);
            getCubeElement().setVideoItems(cardData.getItems());
            getCubeElement().setTitle(cardData.getTitle());
        }
    }

    // The scale is given as "width:height"; a missing height counts as 0.
    private void refreshScale(VideoCardDescInfo result) {
        if (result == null) return;
        // A null scale, a non-numeric part or an empty string all land in the catch and are only
        // logged, so the ratio stays as it was.
        try {
            final String[] array = result.getScale()
                    .split(":");
            String width = array[0];
            String height = array.length >= 2 ? array[1] : "0";
            final int x = Integer.parseInt(width);
            final int y = Integer.parseInt(height);
            getCubeElement().setRatio(x, y);
        } catch (Exception e) {
            LogUtils.error("VideoGroupPresenter", "BannerCardItemPresenter#refreshScale", e);
        }
    }
}
