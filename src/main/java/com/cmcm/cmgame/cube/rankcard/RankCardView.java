/*
 * The operations a rank card's holder offers its presenter: setting a title and showing the list
 * of ranked games.
 */
package com.cmcm.cmgame.cube.rankcard;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

import com.cmcm.cmgame.cube.CubeCallback;

interface RankCardView extends CubeCallback {
    void setTitle(String title);

    void showGames(List<GameInfo> games);
}
