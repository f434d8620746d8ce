/*
 * Maps view types to ItemBinders for a RecyclerView adapter. getViewType asks each binder whether
 * it matches the item. Binding and recycling then pick the binder by the holder's view type.
 */
package com.cmcm.cmgame.common.recycler.binder;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

/** The binders of an adapter by view type; an item's view type is that of the first binder that matches it. */
public class BinderRegistry<T> {
    private final SparseArray<ItemBinder> binders = new SparseArray<>();

    /**
     * Registering a view type again replaces its earlier binder.
     */
    public void register(int viewType, ItemBinder binder) {
        binders.put(viewType, binder);
    }

    public ItemBinder getBinder(int viewType) {
        return binders.get(viewType);
    }

    /**
     * SparseArray iterates keys in ascending order, so when several binders match, the lowest view
     * type wins; no match gives -1.
     */
    public int getViewType(T item, int position) {
        for (int i = 0; i < binders.size(); i++) {
            if (binders.valueAt(i).matches(item, position)) {
                return binders.keyAt(i);
            }
        }
        return -1;
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, T item, int position) {
        ItemBinder binder = binders.get(holder.getItemViewType());
        // A holder whose type has no binder is left unbound.
        if (binder != null) {
            binder.bindViewHolder(holder, item, position);
        }
    }

    public void recycle(RecyclerView.ViewHolder holder, T item) {
        ItemBinder binder = binders.get(holder.getItemViewType());
        if (binder != null) {
            binder.onRecycle(holder);
        }
    }
}
