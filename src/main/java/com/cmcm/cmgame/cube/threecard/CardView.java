/*
 * The operations a three-column card's holder offers its presenter: its games, its title, a text
 * or icon link with its Uri, and hiding the title row. It also reports whether enough of the card
 * is visible.
 */
package com.cmcm.cmgame.cube.threecard;

import android.net.Uri;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

import com.cmcm.cmgame.cube.CubeCallback;

public interface CardView extends CubeCallback {
    void showGames(List<GameInfo> games);

    void showTitle(String title);

    void showTextLink(String text, Uri uri);

    void showIconLink(String iconUrl, Uri uri);

    void hideTitleContainer();

    boolean isVisibleEnough();
}
