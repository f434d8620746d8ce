/*
 * The operations a reward card's holder offers its presenter: showing the reward items, or hiding
 * the card.
 */
package com.cmcm.cmgame.cube.rewardcard;

import com.cmcm.cmgame.gamedata.bean.RewardCardDescInfo;

import java.util.List;

import com.cmcm.cmgame.cube.CubeCallback;

interface RewardCardView extends CubeCallback {
    void showRewards(List<RewardCardDescInfo.Data> items);

    void hide();
}
