/*
 * Carries the pop-up item to PopupFilter in a pool that holds one context. obtain() hands out the
 * spare if there is one and a new context otherwise, and recycle() clears the item and makes the
 * context the spare.
 */
package com.cmcm.cmgame.magicdialog.intercept.context;

import com.cmcm.cmgame.magicdialog.bean.PopItemBean;

/** What the pop-up filter looks at; one recycled context is kept for the next obtain(). */
public class PopupContext {
    private static PopupContext spare;
    private PopItemBean popItem;

    private PopupContext() {
    }

    public static synchronized PopupContext obtain() {
        PopupContext context = spare != null ? spare : new PopupContext();
        spare = null;
        return context;
    }

    public PopupContext setPopItem(PopItemBean item) {
        popItem = item;
        return this;
    }

    public PopItemBean getPopItem() {
        return popItem;
    }

    /**
     * Call this only once the context is no longer used, because obtain() may hand this same
     * object out again. The item is cleared first so the spare holds no old pop-up.
     */
    public void recycle() {
        popItem = null;
        synchronized (PopupContext.class) {
            spare = this;
        }
    }
}
