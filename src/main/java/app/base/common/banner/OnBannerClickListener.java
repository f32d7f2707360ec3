package app.base.common.banner;

import android.view.View;

/**
 * Click on a Banner page; position is the real item position.
 */
public interface OnBannerClickListener {

    /**
     * position indexes the banner's items, not the pager's pages.
     */
    void onItemClick(View view, int position);
}
