package app.base.common.banner;

import android.view.View;

/**
 * A tap on a Banner page, with the position of its data item.
 */
public interface OnBannerClickListener {
    void onItemClick(View view, int position);
}
