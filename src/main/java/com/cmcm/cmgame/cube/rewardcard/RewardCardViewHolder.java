/*
 * Holds the reward card row: it finds the panel root and the header once at construction and
 * supplies a RewardCardPresenter as its delegate. It also acts as that presenter's view by showing
 * or hiding the panel. Each bind passes the cube context and template id to the header, which
 * renders the reward entries.
 */
package com.cmcm.cmgame.cube.rewardcard;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.common.view.CmGameHeaderView;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.RewardCardDescInfo;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.List;

public class RewardCardViewHolder extends AbstractCubeHolder implements RewardCardView {

    private ViewGroup rootView;          // 整个面板
    private CmGameHeaderView headerView; // 标题

    @Override
    protected CubePresenter createDelegate() {
        // Goes through createPresenter so that subclasses can supply their own presenter.
        return createPresenter();
    }

    RewardCardViewHolder(@NonNull View itemView) {
        super(itemView);
        findViews();
    }

    private void findViews() {
        rootView = itemView.findViewById(R.id.cmgame_sdk_incentives_root);
        // The header is looked up inside the root panel, so the layout must nest it there.
        headerView = rootView.findViewById(R.id.cmgame_sdk_header_view);
    }

    protected RewardCardPresenter createPresenter() {
        return new RewardCardPresenter(this);
    }

    @Override
    protected void onBindExtra(CubeLayoutInfo data, CubeContext cubeContext, int position) {
        headerView.setCubeContext(cubeContext);
        headerView.setTemplateId(data.getId());
    }

    @Override
    public void showRewards(List<RewardCardDescInfo.Data> items) {
        // Shows the panel only when native support is available and the list has entries; if
        // either check fails, the whole panel is hidden.
        if (AppContextHolder.isNativeAvailable() && ListUtils.isNotEmpty(items)) {
            rootView.setVisibility(View.VISIBLE);
            headerView.showRewards(items);
        } else {
            hide();
        }
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

}
