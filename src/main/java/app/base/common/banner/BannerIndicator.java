package app.base.common.banner;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator shown over a Banner; the banner adds its view with its params and forwards the
 * real (not filler) page positions to it.
 */
public interface BannerIndicator extends ViewPager.OnPageChangeListener {

    /**
     * The Banner adds this view over the pager using getParams().
     */
    View getView();

    RelativeLayout.LayoutParams getParams();

    /**
     * Receives the real item count, not the pager's page count.
     */
    void setPageCount(int count);
}
