package app.loadmore;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Shows a LoadMoreAdapter's rows followed by one footer row (loading, no more, empty or error).
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<LoadMoreViewHolder<?>> {
    static final int FOOTER_TYPE = Integer.MAX_VALUE;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    final LoadMoreAdapter<?> adapter;
    final View footer;

    public LoadMoreWrapper(LoadMoreAdapter<?> adapter, View footer) {
        this.adapter = adapter;
        this.footer = footer;
        // Any change of the wrapped rows redraws the whole list with its footer.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position == adapter.getItemCount() ? FOOTER_TYPE : adapter.getItemViewType(position);
    }

    @Override
    public LoadMoreViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            footer.setLayoutParams(lp);
            return adapter.onCreateViewHolder(viewType, footer);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(LoadMoreViewHolder<?> holder, int position) {
        if (position < adapter.getItemCount()) {
            ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + 1;
    }
}
