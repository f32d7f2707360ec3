/*
 * A single no-argument callback for loading more list data.
 */
package app.adapter.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
