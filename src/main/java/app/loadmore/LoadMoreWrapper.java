package app.loadmore;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter the RecyclerView shows: the header views, the items of the wrapped LoadMoreAdapter,
 * then the footer view (if any). Headers and footer span the whole row.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<LoadMoreViewHolder<?>> {
    static final int TYPE_FOOTER = Integer.MAX_VALUE;
    static final int TYPE_HEADER = Integer.MIN_VALUE;

    final LoadMoreAdapter<?> adapter;
    final List<View> headers = new ArrayList<>();
    View footer;

    LoadMoreWrapper(LoadMoreAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    boolean isItem(int position) {
        return position >= headers.size() && position < headers.size() + adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        return isItem(position) ? adapter.getItemViewType(position - headers.size()) : TYPE_FOOTER;
    }

    @Override
    public LoadMoreViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return adapter.onCreateViewHolder(viewType, footer);
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return adapter.onCreateViewHolder(viewType, headers.get(viewType - TYPE_HEADER));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LoadMoreViewHolder<?> holder, int position) {
        if (isItem(position)) {
            adapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public void onViewAttachedToWindow(LoadMoreViewHolder<?> holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && !isItem(holder.getLayoutPosition())) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }
}
