/*
 * Loads the banner card's data from the shared card data cache, keyed by cube id and card id, and
 * drives the banner view. bindItem fetches the data, drops entries whose targets GameLauncher
 * cannot launch and stores the result. It then applies the scale before the banner list. A missing
 * cache entry sends null to the view, which the holder treats as empty and hides.
 */
package com.cmcm.cmgame.cube.banner;

import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.launcher.GameLauncher;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.Iterator;
import java.util.List;

/**
 * {@link BannerCardHolder} 的Presenter
 */
class BannerCardItemPresenter extends CubePresenter<BannerCardView> {

    /**
     * Last loaded description, so applyScale and applyBannerData both read the same filtered data.
     */
    private BannerDescInfo bannerDesc;

    BannerCardItemPresenter(BannerCardView holder) {
        super(holder);
    }

    @Override
    public void bindItem(CubeLayoutInfo item, int position) {
        loadBanner(item);
    }

    private void loadBanner(CubeLayoutInfo item) {
        String cardId = item.getId();
        String cubeId = getCubeId();

        GameDataManager.CardDataManager cardDataManager = GameDataManager.CardDataManager.getInstance();
        // The cast assumes the cache holds a BannerDescInfo under this card id; any other type
        // throws ClassCastException.
        BannerDescInfo bannerDescInfo = (BannerDescInfo) cardDataManager.getCardData(cubeId, cardId);
        if (bannerDescInfo == null) {
            getCubeElement().setBannerData(null);
            return;
        }

        bannerDescInfo = filterTargets(bannerDescInfo);

        this.bannerDesc = bannerDescInfo;

        // The scale is applied before the data. A malformed scale is only logged, so the banners
        // still show.
        applyScale();
        applyBannerData();
    }

    private BannerDescInfo filterTargets(BannerDescInfo bannerDescInfo) {
        if (bannerDescInfo == null) {
            return null;
        }

        List<BannerDescInfo.Data> bannerData = bannerDescInfo.getData();
        if (ListUtils.isNotEmpty(bannerData)) {
            // Entries are removed through the list's own iterator, which avoids the
            // ConcurrentModificationException a for-each removal would raise.
            for (Iterator<BannerDescInfo.Data> iterator = bannerData.iterator(); iterator.hasNext(); ) {
                BannerDescInfo.Data data = iterator.next();

                String target = data.getTarget();
                // An entry whose target cannot be launched is dropped: three entries with one
                // unlaunchable leave two. If all are dropped, the holder hides the banner view.
                if (!GameLauncher.canLaunch(target)) {
                    iterator.remove();
                }
            }
        }

        return bannerDescInfo;
    }

    private void applyBannerData() {
        if (bannerDesc != null) {
            List<BannerDescInfo.Data> bannerData = bannerDesc.getData();
            getCubeElement().setBannerData(bannerData);
        }
    }

    private void applyScale() {
        if (bannerDesc != null) {
            try {
                String scale = bannerDesc.getScale();
                // "16:9" splits into ["16","9"], giving width 16 and height 9, while "16" alone
                // gives height 0. A non-numeric part or a null scale throws, is caught below, and
                // setAspectRatio is then not called.
                String[] scaleSplit = scale.split(":");
                String widthStr = scaleSplit[0];
                String heightStr = "0";
                if (scaleSplit.length >= 2) {
                    heightStr = scaleSplit[1];
                }
                int width = Integer.parseInt(widthStr);
                int height = Integer.parseInt(heightStr);
                getCubeElement().setAspectRatio(width, height);
            } catch (Exception e) {
                LogUtils.error("BannerCardItemPresenter", "BannerCardItemPresenter#refreshScale", e);
            }
        }
    }
}
