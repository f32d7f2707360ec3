/*
 * Serves a wheel its items from the given list, kept without copying, so later changes to that
 * list show in the wheel.
 */
package com.qihoo360.accounts.userinfo.settings.widget.wheelview.adapter;

import java.util.List;

/** A wheel's items from a list. */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public T getItem(int index) {
        // An index out of range gives null, not an exception: with 3 items, index 3 or -1 is null.
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public int indexOf(T o) {
        return mItems.indexOf(o);
    }
}
