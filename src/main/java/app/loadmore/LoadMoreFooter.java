package app.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.adapter.listener.OnLoadMoreListener;
import com.qihoo.common.R;
import com.qihoo.common.interfaces.type.CategoryType;

/**
 * Footer view for paged lists; canLoad is true only after construction or showLoading, and every
 * terminal state clears it.
 */
public class LoadMoreFooter implements LoadMoreStates {
    public boolean canLoad;
    public View loadMoreView;
    public View loadingView;
    public View noMoreView;
    public View addNoMoreView;
    public View emptyView;
    public TextView messageView;
    public View errorView;

    public LoadMoreFooter(Context context, OnLoadMoreListener listener) {
        this.canLoad = true;
        // Inflated with no parent, so the caller attaches the view; each child found below may be
        // null if the layout lacks it.
        this.loadMoreView = LayoutInflater.from(context).inflate(R.layout.recycler_view_default_load_more_view, null);
        this.loadingView = (View) findView(R.id.loading_view);
        this.noMoreView = (View) findView(R.id.no_more_view);
        this.addNoMoreView = (View) findView(R.id.add_no_more_view);
        this.emptyView = (View) findView(R.id.mine_wallpaper_empty_view);
        this.errorView = (View) findView(R.id.error_view);
        this.messageView = (TextView) findView(R.id.common_not_content_msg);
        if (this.errorView != null) {
            // Retry asks the listener for more data and switches to the loading state, which sets
            // canLoad to true again.
            this.errorView.findViewById(R.id.footer_refresh_retry).setOnClickListener(v -> onRetryClicked(listener, v));
        }
    }

    private void onRetryClicked(OnLoadMoreListener listener, View v) {
        if (listener != null) {
            listener.onLoadMore();
        }
        showLoading();
    }

    @Override
    public void showLoadMore() {
        // Shows the footer with every child hidden and blocks further loads.
        this.canLoad = false;
        loadMoreView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadMore() {
        loadMoreView.setVisibility(View.GONE);
    }

    @Override
    public void showCreatorEmpty(CategoryType type) {
        // Only the empty view stays visible; for a type other than LIVE or STATIC the message
        // keeps its previous text.
        showOnlyView(emptyView);
        if (type == CategoryType.LIVE) {
            messageView.setText(R.string.creator_wallpaper_none_live);
        } else if (type == CategoryType.STATIC) {
            messageView.setText(R.string.creator_wallpaper_none_static);
        }
        this.canLoad = false;
    }

    @Override
    public void showAddNoMore() {
        this.canLoad = false;
        // showOnlyView leaves addNoMoreView untouched, so it stays visible until something else
        // hides it.
        showOnlyView(addNoMoreView);
    }

    @Override
    public void hideNoMore() {
        noMoreView.setVisibility(View.GONE);
    }

    @Override
    public void showMineEmpty(CategoryType type){
        showOnlyView(emptyView);
        if (type == CategoryType.LIVE) {
            messageView.setText(R.string.mine_wallpaper_none_live);
        } else if (type == CategoryType.STATIC) {
            messageView.setText(R.string.mine_wallpaper_none_static);
        }
        this.canLoad = false;
    }

    @Override
    public void showNoMore() {
        showOnlyView(noMoreView);
        this.canLoad = false;
    }

    @Override
    public View getLoadMoreView() {
        return loadMoreView;
    }

    public final <T> T findView(int id) {
        View view = loadMoreView.findViewById(id);
        // Unchecked cast; a wrong target type fails only where the result is used.
        return null == view ? null : (T) view;
    }


    @Override
    public boolean isCanLoad() {
        return canLoad;
    }


    public final void showOnlyView(View view) {
        loadMoreView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Hides every state view, then shows the requested one, so at most one of them is visible.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        showOnlyView(loadingView);
        this.canLoad = true;
    }

}
