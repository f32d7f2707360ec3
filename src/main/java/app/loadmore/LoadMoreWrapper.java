/*
 * Wraps a LoadMoreAdapter so the list shows the header views first, then the adapter's rows
 * shifted by the header count, then one footer view at the end. Headers and the footer get
 * reserved view types at the two ends of the int range, and their holders come from the adapter's
 * two-argument onCreateViewHolder taking the type and the view. The adapter's own change events
 * are forwarded as this wrapper's, with positions shifted past the headers.
 */
package app.loadmore;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the header views, a LoadMoreAdapter's rows, then one footer row (loading, no more, empty
 * or error).
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<LoadMoreViewHolder<?>> {
    /**
     * Reserved for the footer; the adapter's own view types must never use this value.
     */
    static final int FOOTER_TYPE = Integer.MAX_VALUE;
    /**
     * Header i gets HEADER_TYPE + i, so the adapter's own types must be at least HEADER_TYPE +
     * header count or they are taken for headers.
     */
    static final int HEADER_TYPE = Integer.MIN_VALUE;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    final LoadMoreAdapter<?> adapter;
    final View footer;
    /**
     * List order sets each header's view type and position.
     */
    final List<View> headers = new ArrayList<>();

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
                // Range changes keep their size, so only the start is shifted: 2 headers and a
                // change at row 3 notify position 5.
                notifyItemRangeChanged(headers.size() + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserts and removes shift the footer and every later row, so the whole list is
                // refreshed.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 5 rows, position 1 gives HEADER_TYPE + 1 and position 7 gives 7 - 2 =
        // 5, which equals the row count and so the footer.
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        position -= headers.size();
        return position == adapter.getItemCount() ? FOOTER_TYPE : adapter.getItemViewType(position);
    }

    @Override
    public LoadMoreViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type below HEADER_TYPE + header count is a header.
        if (viewType == FOOTER_TYPE || viewType < HEADER_TYPE + headers.size()) {
            View view = viewType == FOOTER_TYPE ? footer : headers.get(viewType - HEADER_TYPE);
            // The same View object is reused for each new holder of its type, and a view can have
            // only one parent, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes a staggered grid lay the header or footer across all columns.
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
            return adapter.onCreateViewHolder(viewType, view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(LoadMoreViewHolder<?> holder, int position) {
        position -= headers.size();
        // Header and footer positions are not bound; their views are shown as given.
        if (position >= 0 && position < adapter.getItemCount()) {
            ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer row is always counted, so an adapter with no rows still shows it.
        return headers.size() + adapter.getItemCount() + 1;
    }
}
