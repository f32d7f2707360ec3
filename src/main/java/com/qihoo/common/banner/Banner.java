/*
 * Shows a looping carousel of pages built from a data list, which can advance on its own.
 * initIndicator must run first to create the BannerViewPager. setPages then builds every page view
 * up front through viewCreator, padding the real list with a copy of the last page before it and a
 * copy of the first page after it, and hands them to LoopPagerAdapter. Adapter positions are
 * mapped back to list indexes by toRealPosition before they reach the click listener, the page
 * listener or the indicator. When the pager lands on a padding copy, the auto-play task or the
 * start of a drag moves it without animation to the matching real page, so the loop looks
 * seamless.
 */
package com.qihoo.common.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.common.banner.BannerIndicator;
import app.base.common.banner.BannerViewPager;
import app.base.common.banner.OnBannerClickListener;
import app.base.common.banner.ViewCreator;

import java.util.ArrayList;
import java.util.List;

public class Banner extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * BannerViewPager Indicator
     */
    public BannerIndicator indicator;
    /**
     * view 列表
     */
    public List<View> views;

    /**
     * Auto-play starts only when this is true and there are at least two real pages; see
     * canAutoPlay.
     */
    public boolean autoPlay = true;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    public long autoPlayInterval = 3000L;

    /**
     * True while autoPlayRunnable is posted; stopAutoPlay removes callbacks only when this is set.
     */
    public boolean autoPlaying;
    /**
     * ViewPager 当前位置
     */
    public int currentPosition;
    /**
     * 填充数量
     */
    public int extraPageCount = 2;
    /**
     * 实际数量
     */
    public int realCount;
    /**
     * 填充 View 数量
     */
    public int pagerCount;

    /**
     * Adapter position of list item 0, set to extraPageCount / 2 by initViews; with the default of
     * 2 this is 1, giving one padding copy on each side of the real pages.
     */
    public int pageOffset;

    public ViewPager.OnPageChangeListener pageChangeListener;

    public ViewCreator viewCreator;

    public OnBannerClickListener clickListener;

    public BannerViewPager viewPager;

    public PagerAdapter pagerAdapter;

    /**
     * 自动播放任务
     */
    public final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick checks canAutoPlay again, so the task stops re-posting itself once fewer
            // than two pages remain or autoPlay is turned off.
            if (canAutoPlay()) {
                //如果大于循环个数了，就取一个中间pageOffset
                currentPosition++;
                // With 3 items and pageOffset 1, positions run 0..4 and position 4 is a copy of
                // item 0. After that copy has shown for one interval, the next tick reaches 5, one
                // past the end. The pager then jumps without animation to position 1, the real
                // item 0, and the task is re-posted at once so that item is not held on screen for
                // a second interval.
                if (currentPosition == realCount + pageOffset + 1) {
                    viewPager.setCurrentItem(pageOffset, false);
                    Banner.this.post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    Banner.this.postDelayed(autoPlayRunnable, autoPlayInterval);
                }
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list must exist before init and any setPages call, because initViews clears it.
        views = new ArrayList<>();
        init(context);
    }

    public final void init(Context context) {
    }

    public final int toRealPosition(int position) {
        // Java's % keeps the sign of the dividend, hence the fix-up below. With realCount 3 and
        // pageOffset 1, position 0 gives (0-1)%3 = -1, raised to 2, and positions 1..4 give 0, 1,
        // 2, 0. With no pages the result is 0.
        int realPosition = realCount != 0 ? (position - pageOffset) % realCount : 0;
        if (realPosition < 0)
            realPosition += realCount;
        return realPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Auto-play pauses while a finger is down and restarts on up, cancel or outside, so the
        // timer never moves pages during a drag; this happens only when auto-play applies.
        if (canAutoPlay()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    startAutoPlay();
                    break;
            }
        }
        // The event is always passed on, so the pager still receives every touch.
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentPager() {
        return Math.max(toRealPosition(currentPosition), 0);
    }

    /**
     * init ViewPager view
     */
    public final void initViews(int padding, List<?> urls) {
        // Old views are dropped first. A null or empty list, or no viewCreator, leaves both counts
        // at 0 and no pages.
        views.clear();
        if (urls == null || urls.size() == 0 || viewCreator == null) {
            realCount = pagerCount = 0;
        } else {
            realCount = urls.size();
            pageOffset = extraPageCount / 2;
            // For example, 3 items with extraPageCount 2 give pagerCount 5. Each position is built
            // from the item toRealPosition gives, so views 0 and 4 are separate views made from
            // items 2 and 0.
            pagerCount = realCount + extraPageCount;
            for (int position = 0; position < pagerCount; ++position) {
                int realPosition = toRealPosition(position);
                View view = viewCreator.create(getContext(), realPosition, urls.get(realPosition));
                // Only left and right padding is applied; top and bottom are set to 0.
                view.setPadding(padding, 0, padding, 0);
                views.add(view);
            }
        }
    }

    public boolean canAutoPlay() {
        // A single page has nothing to cycle to, so it never auto-plays.
        return autoPlay && realCount > 1;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-play follows window attachment; detaching removes the pending task so it does not
        // keep re-posting while off screen.
        if (canAutoPlay()) {
            startAutoPlay();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (canAutoPlay()) {
            stopAutoPlay();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The outside listener and the indicator get the raw scroll state before any position
        // swap.
        if (pageChangeListener != null)
            pageChangeListener.onPageScrollStateChanged(state);
        if (indicator != null)
            indicator.onPageScrollStateChanged(state);
        // At the start of a drag, a padding copy is swapped for its real twin so the user can keep
        // scrolling either way. With pagerCount 5 and pageOffset 1, position 0 (copy of item 2)
        // moves to 3, and position 4 (copy of item 0) moves to 1.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (currentPosition == pageOffset - 1) {
                viewPager.setCurrentItem(realCount + currentPosition, false);
            } else if (currentPosition == pagerCount - pageOffset) {
                viewPager.setCurrentItem(pageOffset, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Listeners and the indicator receive list indexes, never adapter positions.
        int realPosition = toRealPosition(position);

        if (pageChangeListener != null)
            pageChangeListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
        if (indicator != null)
            indicator.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // This catches selections that leave a padding copy or the auto-play overrun. With
        // pagerCount 5 and pageOffset 1, these are moves away from a previous position of 0, 5 or
        // 4. currentPosition is still updated, but listeners are not told, because the landing
        // page shows the same item that was reported when the copy was selected.
        boolean isScrolling = currentPosition == pageOffset - 1 || currentPosition == pagerCount - (pageOffset - 1);
        isScrolling = isScrolling || (position != currentPosition && (pagerCount - currentPosition) == pageOffset);
        currentPosition = position;
        if (isScrolling)
            return;

        int realPosition = toRealPosition(position);

        if (pageChangeListener != null)
            pageChangeListener.onPageSelected(realPosition);
        if (indicator != null)
            indicator.onPageSelected(realPosition);
    }

    public void initIndicator(Context context, int height, int indicatorPadding) {
        // initPager uses viewPager, which is assigned only here, so this must run before setPages
        // or setPagesAt.
        viewPager = new BannerViewPager(context);
        // The height grows by indicatorPadding, which is given back as top padding; with
        // clipToPadding off, page content can still draw into that strip.
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + indicatorPadding));
        viewPager.setPadding(0, indicatorPadding, 0, 0);
        viewPager.setClipToPadding(false);
        viewPager.setBanner(this);
        addView(viewPager);
    }


    /**
     * 设置 ViewPager View 的具体识图类
     */
    public Banner setViewCreator(ViewCreator viewCreator) {
        this.viewCreator = viewCreator;
        return this;
    }

    /**
     * 设置 Indicator
     *
     * @param indicator 指示器样式类
     */
    public Banner setIndicator(BannerIndicator indicator) {
        return setIndicatorAndAdd(indicator, true);
    }

    /**
     * 设置 Indicator
     *
     * @param indicator 指示器样式类
     * @param isAdd     是否添加到界面上
     */
    public Banner setIndicatorAndAdd(BannerIndicator indicator, boolean isAdd) {
        // The previous indicator's view is removed first, and a null argument does only this
        // removal. With isAdd false, the indicator still gets page events but is not placed in
        // this layout.
        if (this.indicator != null)
            removeView(this.indicator.getView());
        if (indicator != null) {
            this.indicator = indicator;
            if (isAdd)
                addView(this.indicator.getView(), this.indicator.getParams());
        }
        return this;
    }

    /**
     * 设置 普通的页面点击事件
     *
     * @param clickListener listener
     */
    public Banner setClickListener(OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 设置页面切换实践
     *
     * @param pageChangeListener 页码事件监听
     */
    public Banner setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
        return this;
    }

    /**
     * 设置页面
     *
     * @param padding inner page padding
     * @param list    page view data list
     */
    public void setPages(int padding, List<?> list) {
        setPagesAt(padding, list, 0);
    }

    /**
     * 设置页面
     *
     * @param padding       inner page padding
     * @param list          page view data list
     * @param displayOffset display offset
     */
    public void setPagesAt(int padding, List<?> list, int displayOffset) {
        // Views and counts must be rebuilt before initPager, because the adapter reads them
        // directly.
        initViews(padding, list);
        initPager(displayOffset);
    }

    /**
     * init pager view adapter.
     *
     * @param displayOffset display offset
     */
    public final void initPager(int displayOffset) {
        // A single adapter instance is kept and reused across calls.
        if (pagerAdapter == null)
            pagerAdapter = new LoopPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // displayOffset is a list index, and adding pageOffset turns it into an adapter position;
        // for example, 0 becomes 1.
        currentPosition = displayOffset + pageOffset;
        // Swiping is turned off for zero or one page.
        viewPager.setScrollable(realCount > 1);
        viewPager.setFirstLayoutToField(false);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(currentPosition);
        if (indicator != null)
            indicator.setPageCount(realCount);
        // Setting pages restarts the timer, so the first automatic advance comes one full interval
        // after this call.
        if (canAutoPlay())
            startAutoPlay();
    }

    /**
     * start auto play
     */
    public void startAutoPlay() {
        // Stopping first keeps at most one autoPlayRunnable pending, so repeated calls never make
        // pages advance faster.
        stopAutoPlay();
        postDelayed(autoPlayRunnable, autoPlayInterval);
        autoPlaying = true;
    }

    /**
     * stop auto play
     */
    public void stopAutoPlay() {
        if (autoPlaying) {
            removeCallbacks(autoPlayRunnable);
            autoPlaying = false;
        }
    }

    public class LoopPagerAdapter extends PagerAdapter {

        public LoopPagerAdapter() {
        }

        @Override
        public int getCount() {
            // With 0 or 1 item the padding copies are not counted. A single item shows only
            // views[0], which toRealPosition maps to item 0.
            return realCount > 1 ? pagerCount : realCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Views are prebuilt by initViews, so this only attaches one. The click handler is
            // bound at this point, so a listener set later affects only pages instantiated
            // afterwards.
            View view = views.get(position);
            if (clickListener != null)
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the list index; for example, a click on position 4 with 3 items
                        // reports 0.
                        int realPosition = toRealPosition(position);
                        clickListener.onItemClick(v, realPosition);
                    }
                });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull final ViewGroup container, int position, final @NonNull Object object) {
            // Removal is posted to run later on the UI thread, not inside this adapter callback.
            Banner.this.post(() -> container.removeView((View) object));
        }
    }
}
