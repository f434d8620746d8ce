/*
 * Base class for presenters; it holds a view-callback element given at construction and a
 * CubeContext set later. Subclasses implement bindItem and may override onRecycle.
 */
package com.cmcm.cmgame.common.presenter;

import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * cube代理
 *
 * @param <T> 视图回调类型
 */
public abstract class CubePresenter<T extends CubeCallback> {
    private CubeContext cubeContext;
    private T cubeElement;  // 视图回调

    public CubePresenter(T cubeElement) {
        this.cubeElement = cubeElement;
    }

    public void setCubeContext(CubeContext context) {
        this.cubeContext = context;
    }

    public CubeContext getCubeContext() {
        return cubeContext;
    }

    public String getCubeId() {
        // Dereferences the context, so setCubeContext must be called before this method is used.
        return cubeContext.getId();
    }

    public T getCubeElement() {
        return cubeElement;
    }

    // 绑定数据
    public abstract void bindItem(CubeLayoutInfo info, int position);

    // 回收
    public void onRecycle() {
    }
}
