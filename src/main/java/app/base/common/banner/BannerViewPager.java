package app.base.common.banner;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.common.banner.Banner;

import java.lang.reflect.Field;

/**
 * The pager inside a Banner: reports its pages to the banner and can be kept from swiping.
 */
public class BannerViewPager extends ViewPager {
    public boolean scrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public void setBanner(Banner banner) {
        addOnPageChangeListener(banner);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Sets ViewPager's first-layout flag, which decides whether setCurrentItem scrolls at once. */
    public void setFirstLayoutToField(boolean firstLayout) {
        try {
            Field field = ViewPager.class.getDeclaredField("mFirstLayout");
            field.setAccessible(true);
            field.setBoolean(this, firstLayout);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
