package com.qihoo360.accounts.userinfo.settings.widget.recycler;

/**
 * One row of a {@link RecyclerViewAdapter}: its view type and the data its holder binds.
 */
public class ItemInfo<T> {
    /**
     * The type must have been registered with the adapter before this row is shown.
     */
    public final int type;
    public final T data;

    public ItemInfo(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
