/*
 * Wires a RecyclerView for paged loading. The constructor picks a linear or staggered layout,
 * wraps the caller's adapter in a LoadMoreWrapper together with the footer's view, and adds scroll
 * listeners. On a downward scroll near the end it sets loading, shows the footer's spinner and
 * calls onLoadMore once. The caller must then call loadComplete, finishLoadMore or showNetError
 * before another page is asked for. The other methods forward footer states and change notices to
 * the footer and the wrapper.
 */
package app.loadmore;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qihoo.common.interfaces.type.CategoryType;

/**
 * Pages a RecyclerView: lays it out, adds the LoadMoreFooter after the adapter's rows and asks the
 * listener for the next page when the user scrolls within preloadCount rows of the end.
 */
public class LoadMoreHelper {
    public final RecyclerView recyclerView;
    public final LoadMoreFooter footer;
    public final LoadMoreWrapper wrapper;
    /**
     * Set when onLoadMore fires and cleared by loadComplete or showNetError; while it is set,
     * further scrolling asks for nothing.
     */
    public boolean loading;

    /**
     * Reached only through Builder.build. The layout manager is set before the adapter, and
     * lastVisible relies on it being one of these two kinds.
     */
    LoadMoreHelper(Builder builder, Context context) {
        this.recyclerView = builder.recyclerView;
        this.footer = new LoadMoreFooter(context, builder.listener);
        this.wrapper = new LoadMoreWrapper(builder.adapter, footer.getLoadMoreView());
        // The footer stays hidden until the first load is triggered.
        footer.hideLoadMore();
        RecyclerView.LayoutManager layoutManager;
        if (builder.staggered) {
            // Vertical columns, spanCount of them (2 unless set).
            layoutManager = new StaggeredGridLayoutManager(builder.spanCount, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);
        if (builder.itemDecoration != null) {
            recyclerView.addItemDecoration(builder.itemDecoration);
        }
        recyclerView.setAdapter(wrapper);
        if (builder.scrollListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // Both deltas are forwarded on every scroll event, including zero ones.
                    builder.scrollListener.onScrollX(dx);
                    builder.scrollListener.onScrollY(dy);
                }
            });
        }
        // Without enableLoadMore, or without a listener, no load is ever triggered and the footer
        // never shows loading.
        if (builder.loadMore && builder.listener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // Positions count in the wrapper, which is what the RecyclerView lays out.
                    // Example: with 21 wrapper items and preloadCount 3, a load fires once the
                    // last visible position reaches 17. dy > 0 limits this to downward scrolls.
                    if (dy > 0 && !loading && footer.isCanLoad()
                            && lastVisible() >= wrapper.getItemCount() - 1 - builder.preloadCount) {
                        loading = true;
                        footer.showLoading();
                        builder.listener.onLoadMore();
                    }
                }
            });
        }
    }

    /**
     * For a staggered grid, takes the furthest position over all spans, or -1 if none is visible.
     * Otherwise the linear manager's last visible position is used.
     */
    private int lastVisible() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
    }

    /** A page has arrived: the footer's spinner goes and loading may start again. */
    public void finishLoading() {
        footer.showLoading();
        footer.hideLoadMore();
    }

    public void loadComplete() {
        // Only clears the flag; the footer is left as it is.
        loading = false;
    }

    /** A page has arrived and the next one may be asked for. */
    public void finishLoadMore() {
        finishLoading();
        loadComplete();
    }

    /** Paging starts again from the first page (after a no-more or an error). */
    public void resetLoadMore() {
        finishLoadMore();
    }

    /** A full-width row above the adapter's rows (banner, sort bar, categories). */
    public void addHeaderView(View header) {
        wrapper.addHeaderView(header);
    }

    public interface ScrollListener {
        void onScrollX(int dx);

        void onScrollY(int dy);
    }

    public void showNoMore() {
        footer.showNoMore();
    }

    public void showEmpty(CategoryType type) {
        footer.showCreatorEmpty(type);
    }

    public void showNetError() {
        // Clears loading before showing the error view, so the helper is not left waiting on a
        // page that failed.
        loading = false;
        footer.showOnlyView(footer.errorView);
    }

    public void notifyDataChanged() {
        wrapper.notifyDataSetChanged();
    }

    public void notifyItemChanged(int position, Object payload) {
        // position is counted in the wrapper, headers included, not in the inner adapter.
        wrapper.notifyItemChanged(position, payload);
    }

    /**
     * Fields are package-private and read directly by the constructor; setRecyclerView and
     * setAdapter must be called before build.
     */
    public static class Builder {
        RecyclerView recyclerView;
        LoadMoreAdapter<?> adapter;
        LoadMoreWrapper.OnLoadMoreListener listener;
        ScrollListener scrollListener;
        RecyclerView.ItemDecoration itemDecoration;
        boolean loadMore;
        boolean staggered;
        int startPage;
        int pageSize;
        /**
         * The default of 0 waits until the very last wrapper item is visible.
         */
        int preloadCount;
        /**
         * Read only when setStaggered was called.
         */
        int spanCount = 2;

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setAdapter(LoadMoreAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder enableLoadMore() {
            this.loadMore = true;
            return this;
        }

        public Builder setOnLoadMoreListener(LoadMoreWrapper.OnLoadMoreListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setScrollListener(ScrollListener scrollListener) {
            this.scrollListener = scrollListener;
            return this;
        }

        public Builder setStartPage(int startPage) {
            this.startPage = startPage;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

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

        public Builder addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            // Only one decoration is kept; a second call before build replaces the first.
            this.itemDecoration = itemDecoration;
            return this;
        }

        public LoadMoreHelper build(Context context) {
            return new LoadMoreHelper(this, context);
        }
    }
}
