/*
 * Read access to a wheel's items: by index, count, reverse lookup.
 */
package com.qihoo360.accounts.userinfo.settings.widget.wheelview.adapter;

/**
 * 滚轮数据适配器
 */
public interface WheelAdapter<T> {
    T getItem(int index);

    int getItemsCount();

    int indexOf(T o);
}
