/*
 * Contract for a load-more view that reports whether loading may proceed, switches display states
 * and exposes its View.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.view.View;

public interface ILoadMoreView {
    boolean isCanLoad();

    void showLoadError();

    void showLoading();

    void showLoadAnyMore();

    void hidden();

    View getLoadMoreView();
}
