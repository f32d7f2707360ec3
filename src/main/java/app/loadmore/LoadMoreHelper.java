package app.loadmore;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qihoo.common.interfaces.type.CategoryType;

import app.adapter.listener.OnLoadMoreListener;

/**
 * Joins a RecyclerView, its LoadMoreAdapter and the LoadMoreFooter: when the list is shown or
 * scrolled to within preloadCount rows of its end, the listener is asked for the next page; the
 * caller then reports the result (finishLoadMore, setNoMoreData, showErrorView...).
 */
public class LoadMoreHelper {
    private final LoadMoreWrapper wrapper;
    private final LoadMoreStates footer;
    private final boolean loadMoreEnabled;
    private final OnLoadMoreListener listener;
    private final int preloadCount;
    private boolean loading;

    public interface ScrollListener {
        void onScrollX(int dx);

        void onScrollY(int dy);
    }

    private LoadMoreHelper(Builder builder, Context context) {
        wrapper = new LoadMoreWrapper(builder.adapter);
        listener = builder.listener;
        loadMoreEnabled = builder.loadMoreEnabled;
        preloadCount = builder.preloadCount;
        footer = new LoadMoreFooter(context, listener);
        if (loadMoreEnabled) {
            wrapper.footer = footer.getLoadMoreView();
        }
        RecyclerView recyclerView = builder.recyclerView;
        if (builder.staggered) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(builder.spanCount, StaggeredGridLayoutManager.VERTICAL));
        } else if (builder.spanCount > 1) {
            GridLayoutManager manager = new GridLayoutManager(context, builder.spanCount);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapper.isItem(position) ? 1 : builder.spanCount;
                }
            });
            recyclerView.setLayoutManager(manager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        if (builder.itemDecoration != null) {
            recyclerView.addItemDecoration(builder.itemDecoration);
        }
        recyclerView.setAdapter(wrapper);
        ScrollListener scrollListener = builder.scrollListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrollX(dx);
                    scrollListener.onScrollY(dy);
                }
                if (lastVisiblePosition(view.getLayoutManager()) >= wrapper.getItemCount() - 1 - preloadCount) {
                    loadMore();
                }
            }
        });
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager manager) {
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
    }

    private void loadMore() {
        if (!loadMoreEnabled || loading || !footer.isCanLoad() || wrapper.adapter.getItemCount() == 0) {
            return;
        }
        loading = true;
        footer.showLoading();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void addHeaderView(View view) {
        wrapper.headers.add(view);
        wrapper.notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        wrapper.notifyDataSetChanged();
    }

    /** position is the item's position in the adapter's items. */
    public void notifyItemChanged(int position, Object payload) {
        wrapper.notifyItemChanged(position + wrapper.headers.size(), payload);
    }

    /** The page asked for has arrived (or failed); another may be asked for. */
    public void finishLoadMore() {
        loading = false;
    }

    /** Loads again from the first page: the footer may ask for pages again. */
    public void resetLoadMore() {
        loading = false;
        footer.showLoading();
    }

    public void setNoMoreData() {
        loading = false;
        footer.showNoMore();
    }

    public void showEmptyView(CategoryType type) {
        footer.showMineEmpty(type);
    }

    public void showWorksEmptyView(CategoryType type) {
        footer.showCreatorEmpty(type);
    }

    /** Shows the footer's error view; its retry button asks for the page again. */
    public void showErrorView() {
        loading = false;
        LoadMoreFooter loadMoreFooter = (LoadMoreFooter) footer;
        loadMoreFooter.showOnlyView(loadMoreFooter.errorView);
        loadMoreFooter.canLoad = false;
    }

    public static class Builder {
        RecyclerView recyclerView;
        LoadMoreAdapter<?> adapter;
        OnLoadMoreListener listener;
        boolean loadMoreEnabled;
        boolean staggered;
        int spanCount = 1;
        int preloadCount;
        RecyclerView.ItemDecoration itemDecoration;
        ScrollListener scrollListener;

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setAdapter(LoadMoreAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder enableLoadMore() {
            this.loadMoreEnabled = true;
            return this;
        }

        public Builder setOnLoadMoreListener(OnLoadMoreListener listener) {
            this.listener = listener;
            return this;
        }

        /** The caller keeps its own page numbers; the first page it asks for is its own. */
        public Builder setStartPage(int startPage) {
            return this;
        }

        /** The caller asks for its own page size; an end is reported with setNoMoreData. */
        public Builder setPageSize(int pageSize) {
            return this;
        }

        /** How many rows before the end the next page is asked for. */
        public Builder setPreloadCount(int preloadCount) {
            this.preloadCount = preloadCount;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder setStaggered() {
            this.staggered = true;
            return this;
        }

        public Builder setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            this.itemDecoration = itemDecoration;
            return this;
        }

        public Builder setScrollListener(ScrollListener scrollListener) {
            this.scrollListener = scrollListener;
            return this;
        }

        public LoadMoreHelper build(Context context) {
            return new LoadMoreHelper(this, context);
        }
    }
}
