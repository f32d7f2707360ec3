package app.base.common.banner;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.common.banner.Banner;

import java.lang.reflect.Field;

/**
 * The Banner's pager: swiping can be turned off (one page), and ViewPager's first-layout flag can
 * be set so setCurrentItem scrolls at once instead of waiting for the first layout.
 */
public class BannerViewPager extends ViewPager {

    public Banner banner;
    public boolean scrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
        // From here on, the banner hears every page change of this pager.
        addOnPageChangeListener(banner);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Reaches ViewPager's private field by reflection. If the field is missing or inaccessible,
     * the exception is printed and nothing changes.
     */
    public void setFirstLayoutToField(boolean firstLayout) {
        try {
            Field field = ViewPager.class.getDeclaredField("mFirstLayout");
            field.setAccessible(true);
            field.set(this, firstLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the pager neither takes touches from its pages nor swipes, so taps
        // still reach the page views.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
