/*
 * Binds cube layout entries whose view type is exactly "card_search" to a SearchCardHolder built
 * on the search item layout.
 */
package com.cmcm.cmgame.cube.search;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class SearchCardFactory extends CubeItemBinder<SearchCardHolder> {
    public SearchCardFactory(CubeContext cubeContext) {
        super(cubeContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_search;
    }

    @Override
    public boolean matches(CubeLayoutInfo data, int position) {
        // A null view type yields false rather than an exception, since the literal is the
        // receiver.
        return "card_search".equals(data.getView());
    }

    @Override
    public SearchCardHolder createViewHolder(View view) {
        return new SearchCardHolder(view);
    }
}
