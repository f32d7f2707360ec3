package com.qihoo360.accounts.ui.base.v;

/**
 * A page that only shows a loading state while its presenter works and then moves on.
 */
public interface ILoadingEmptyView {
}
