package app.loadmore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of a {@link LoadMoreAdapter}; onSetData binds one item at its position in the items.
 */
public abstract class LoadMoreViewHolder<T> extends RecyclerView.ViewHolder {

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onSetData(T itemInfo, int position);
}
