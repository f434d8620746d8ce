package com.cmcm.cmgame.membership;

/** A page asks its screen to recolour the title bar. */
public interface TitleBarStyleListener {
    /**
     * BaseGameJs calls this on the UI thread, with the colours as the page sent them.
     */
    void adjustTitleBarStyle(String bgColor, String textColor);
}
