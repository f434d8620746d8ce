/*
 * Recent-play card holder that acts as its own CubeCallback. When the base holder asks for its
 * delegate, it supplies a RecentPlayCardPresenter that wraps this holder.
 */
package com.cmcm.cmgame.cube.recentplay;

import android.view.View;

import androidx.annotation.NonNull;

import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;

class RecentPlayViewHolder extends AbstractCubeHolder implements CubeCallback {

    @Override
    public CubePresenter createDelegate() {
        return createPresenter();
    }

    RecentPlayViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Each call builds a new presenter that is tied to this holder.
     */
    public RecentPlayCardPresenter createPresenter() {
        return new RecentPlayCardPresenter(this);
    }
}
