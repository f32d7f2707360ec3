/*
 * Supplies the per-position swipe layout id and a data-change notice to swipe adapters.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe.interfaces;

/**
 * Swipe AdapterView
 */
public interface SwipeAdapterInterface {

    public int getSwipeLayoutResourceId(int position);

    public void notifyDatasetChanged();

}
