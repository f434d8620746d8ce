/*
 * Base RecyclerView holder that hands the binding and recycling of a cube item to a presenter
 * created by the subclass, and can open a Uri using the item view's context.
 */
package com.cmcm.cmgame.gamedata.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.router.UriLauncher;

public abstract class AbstractCubeHolder<T extends CubePresenter> extends RecyclerView.ViewHolder {

    /**
     * Initialized before the subclass constructor body and the subclass field initializers run, so
     * createDelegate must not rely on subclass fields.
     */
    private T delegate = createDelegate();

    protected AbstractCubeHolder(@NonNull View itemView) {
        super(itemView);
    }

    protected abstract T createDelegate();

    public void bind(final CubeLayoutInfo item, final CubeContext cubeContext, int position) {
        // Subclass extras run first; the presenter then receives the context before bindItem, so
        // the item binds with the current context.
        onBindExtra(item, cubeContext, position);
        delegate.setCubeContext(cubeContext);
        delegate.bindItem(item, position);
    }

    protected void onBindExtra(CubeLayoutInfo item, CubeContext cubeContext, int position) {
    }

    public void release() {
        delegate.onRecycle();
    }

    public T getDelegate() {
        return delegate;
    }

    protected void openUri(Uri uri) {
        if (uri == null) {
            return;
        }

        Context context = itemView.getContext();
        if(context == null){
            return;
        }
        UriLauncher.launch(context, uri);
    }
}
