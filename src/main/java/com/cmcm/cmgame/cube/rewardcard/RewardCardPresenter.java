/*
 * Loads the reward card's entries for one layout item, drops the entries that cannot be shown, and
 * tells the view to show the rest or to hide.
 */
package com.cmcm.cmgame.cube.rewardcard;

import android.text.TextUtils;

import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.RewardCardDescInfo;
import com.cmcm.cmgame.launcher.GameLauncher;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.Iterator;
import java.util.List;

public class RewardCardPresenter extends CubePresenter<RewardCardView> {

    RewardCardPresenter(RewardCardView rewardCardView) {
        super(rewardCardView);
    }

    @Override
    public void bindItem(CubeLayoutInfo data, int position) {
        // The data is looked up by the cube id and the layout item's id, so the cube context must
        // already be set.
        RewardCardDescInfo cardDescInfo = (RewardCardDescInfo) GameDataManager.CardDataManager.getInstance().getCardData(getCubeId(), data.getId());

        if (cardDescInfo != null && !ListUtils.isEmpty(cardDescInfo.getData())) {
            List<RewardCardDescInfo.Data> items = cardDescInfo.getData();
            // Filters the list in place before showing it; for example, three entries with one
            // missing its icon show two, and if every entry is dropped the view hides itself on
            // the empty list.
            removeInvalid(items);
            getCubeElement().showRewards(items);
        } else {
            getCubeElement().hide();
        }
    }

    /**
     * Uses the iterator's remove so entries can be dropped during the walk without a
     * ConcurrentModificationException.
     */
    private void removeInvalid(List<RewardCardDescInfo.Data> items) {
        Iterator<RewardCardDescInfo.Data> iterator = items.iterator();
        while (iterator.hasNext()) {
            RewardCardDescInfo.Data data = iterator.next();
            if (!isValid(data)) {
                iterator.remove();
            }
        }
    }

    /**
     * 判断卡片激励数据是否有效
     */
    private boolean isValid(RewardCardDescInfo.Data data) {
        // 名称不能空
        if (TextUtils.isEmpty(data.getName())) {
            return false;
        }
        // 图标不能空
        if (TextUtils.isEmpty(data.getIcon())) {
            return false;
        }
        // 有效跳转
        return GameLauncher.canLaunch(data.getTarget());
    }
}
