/*
 * Base for the holders that RecyclerViewAdapter builds by reflection, with helpers that find a row
 * view by id and set its text, visibility or click listener.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder of a {@link RecyclerViewAdapter}: binds its data into the row's views by id.
 */
public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Set by the adapter right after construction, so it is still null inside the constructor.
     */
    protected RecyclerViewAdapter<?> mAdapter;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(T data, int position);

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // Unchecked cast: the type the caller expects must match the view.
        return (V) itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void setVisible(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
