/*
 * Binds CubeLayoutInfo items to cube holders by passing each holder the data, its position and the
 * CubeContext given at construction. It releases the holder when the RecyclerView recycles it.
 */
package com.cmcm.cmgame.common.recycler.binder;

import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;

/*
 * 可适用于CubeLayoutInfo元素
 */

public abstract class CubeItemBinder<V extends AbstractCubeHolder> extends ItemBinder<CubeLayoutInfo, V> {
    private CubeContext cubeContext;

    public CubeItemBinder(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    @Override
    public void bindViewHolder(V viewHolder, CubeLayoutInfo data, int position) {
        viewHolder.bind(data, cubeContext, position);
    }

    @Override
    public void onRecycle(V holder) {
        holder.release();
    }

}
