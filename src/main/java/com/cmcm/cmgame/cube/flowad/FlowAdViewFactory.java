/*
 * Binder that claims list items whose view string is "flow_ad", inflates the flow ad item layout
 * and wraps it in a FlowAdHolder.
 */
package com.cmcm.cmgame.cube.flowad;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class FlowAdViewFactory extends CubeItemBinder {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public boolean matches(Object item, int position) {
        // The cast assumes every item offered is a CubeLayoutInfo.
        return isFlowAd((CubeLayoutInfo) item, position);
    }

    public FlowAdViewFactory(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_flow_ad;
    }

    /**
     * Position plays no part; only the view string decides the match.
     */
    public boolean isFlowAd(CubeLayoutInfo cubeLayoutInfo, int position) {
        return "flow_ad".equals(cubeLayoutInfo.getView());
    }

    public FlowAdHolder createHolder(View view) {
        return new FlowAdHolder(view);
    }
}
