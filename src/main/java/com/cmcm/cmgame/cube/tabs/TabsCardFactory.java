/*
 * Binds cube layout entries whose view type is "tabs" to a TabsCardHolder built on the tabs item
 * layout.
 */
package com.cmcm.cmgame.cube.tabs;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class TabsCardFactory extends CubeItemBinder<TabsCardHolder> {

    public TabsCardFactory(CubeContext cubeContext) {
        super(cubeContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_tabs;
    }

    @Override
    public boolean matches(CubeLayoutInfo data, int position) {
        // TextUtils.equals treats two nulls as equal, but the literal is non-null, so a null view
        // type never matches.
        return TextUtils.equals(data.getView(), "tabs");
    }

    @Override
    public TabsCardHolder createViewHolder(View view) {
        return new TabsCardHolder(view);
    }
}
