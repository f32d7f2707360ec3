/*
 * Implemented by SwipeItemMangerImpl, whose open and close calls work by position, and by
 * BaseSwipeAdapter, which passes each call on to it.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe.interfaces;

import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.util.Attributes;

import java.util.List;

/** Which rows of a swipe list are open, and opening and closing them. */
public interface SwipeItemMangerInterface {

    void openItem(int position);

    void closeItem(int position);

    /**
     * Closes each shown layout except the one given.
     */
    void closeAllExcept(SwipeLayout layout);

    void closeAllItems();

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayouts(SwipeLayout layout);

    boolean isOpen(int position);

    Attributes.Mode getMode();

    void setMode(Attributes.Mode mode);
}
