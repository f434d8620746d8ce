package com.cmcm.cmgame.common.recycler.binder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 对应RecyclerView中的一种的item
 * recyclerView区分item的种类通过viewType
 *
 * @param <T> 对应的数据类型
 * @param <V> 对应的ViewHolder
 */
public abstract class ItemBinder<T, V extends RecyclerView.ViewHolder> {

    /**
     * 该binder绑定的布局id
     *
     * @return layoutId
     */
    public abstract int getLayoutId();

    /**
     * hook方法，用于创建ViewHolder
     *
     * @param itemView item 的根 view
     */
    public abstract V createViewHolder(View itemView);

    /**
     * 判断传入的data和position，判断数据是否匹配该binder绑定的数据
     *
     * @param data     数据
     * @param position 位置
     * @return true：表示匹配到binder， false：表示未匹配到
     */
    public abstract boolean matches(T data, int position);


    /**
     * RecycledViewPool机制的回收
     */
    public void onRecycle(V holder) {
    }

    /**
     * 绑定ViewHolder
     */
    public abstract void bindViewHolder(V viewHolder, T data, int position);
}
