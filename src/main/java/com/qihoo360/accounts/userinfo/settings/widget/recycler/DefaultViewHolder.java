package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.view.View;

/**
 * Holder for divider and split rows; binds no data.
 */
public final class DefaultViewHolder extends RecyclerViewHolder<Object> {
    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Decoration rows show only their layout, so nothing is bound.
     */
    @Override
    public void setData(Object data, int position) {
        // nothing
    }
}
