/*
 * Contract for a load-more footer. It exposes the footer view, whether a load may start, and
 * methods to show or hide each state.
 */
package app.loadmore;

import android.view.View;

import com.qihoo.common.interfaces.type.CategoryType;

public interface LoadMoreStates {

    View getLoadMoreView();

    boolean isCanLoad();

    void showLoadMore();

    void hideLoadMore();

    void showMineEmpty(CategoryType type);

    void showLoading();

    void showNoMore();

    void showCreatorEmpty(CategoryType type);

    void showAddNoMore();

    void hideNoMore();
}
