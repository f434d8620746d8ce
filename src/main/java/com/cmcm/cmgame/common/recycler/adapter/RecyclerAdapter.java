package com.cmcm.cmgame.common.recycler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.common.recycler.binder.BinderRegistry;
import com.cmcm.cmgame.common.recycler.binder.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items = new ArrayList<>();
    protected BinderRegistry registry;

    public RecyclerAdapter(List<T> items) {
        // The list is copied, so later changes to the caller's list are not seen until setItems is
        // called.
        this.items.clear();
        this.items.addAll(items);
        registry = new BinderRegistry<>();
        notifyDataSetChanged();
    }

    public RecyclerAdapter() {
        this(new ArrayList<T>());
    }

    /**
     * 设置item
     *
     * @param items item集合
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * create ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // When no binder is registered for the viewType, an empty FrameLayout holder is used so
        // that creation never fails.
        ItemBinder binder = registry.getBinder(viewType);
        if (binder != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(binder.getLayoutId(), parent, false);
            return registry.getBinder(viewType).createViewHolder(view);
        }
        FrameLayout layout = new FrameLayout(parent.getContext());
        return new FallbackViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The binder gets the bind position, as getAdapterPosition() can be -1 while changes are
        // pending.
        registry.bindViewHolder(holder, items.get(position), position);
    }

    /**
     * 根据位置查找对应的viewtype
     */
    @Override
    public int getItemViewType(int position) {
        return registry.getViewType(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 注册 Binder
     */
    public void registerBinder(int viewType, ItemBinder binder) {
        registry.register(viewType, binder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // A recycled holder may no longer have a valid position, or a stale one that names another
        // item, so every holder is released by its view type and no item is looked up.
        registry.recycle(holder, null);
    }

    /**
     * 未找到对应 binder 时使用的空白 ViewHolder
     */
    static class FallbackViewHolder extends RecyclerView.ViewHolder {
        public FallbackViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
