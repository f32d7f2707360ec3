package app.loadmore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of a LoadMoreAdapter: binds one item at a time through onSetData.
 */
public class LoadMoreViewHolder<T> extends RecyclerView.ViewHolder {

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Empty by default, so subclasses override it to bind a row.
     */
    public void onSetData(T itemInfo, int position) {
    }
}
