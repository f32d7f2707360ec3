/*
 * A single no-argument callback for a refresh request.
 */
package app.adapter.listener;

public interface OnRefreshListener {
    void onRefresh();
}
