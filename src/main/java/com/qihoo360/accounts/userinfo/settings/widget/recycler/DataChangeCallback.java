/*
 * Generic callback given both the previous and the new data value.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

public interface DataChangeCallback<T> {
    void update(T oldData, T newData);
}
