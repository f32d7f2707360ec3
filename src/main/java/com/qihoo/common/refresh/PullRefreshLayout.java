/*
 * Intercepts a gesture only when it moves downward past the touch slop while the first child is at
 * its top. When a pager is set, a mostly sideways move is left to the pager. Once intercepted,
 * onTouchEvent takes the rest of the gesture and checks the lift point against the press point.
 * The refreshing flag blocks a second refresh until the caller clears it with
 * setRefreshing(false).
 */
package com.qihoo.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: a downward drag of more than a fifth of its height, started while its
 * list is at the top, calls the refresh listener.
 */
public class PullRefreshLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private View viewPager;
    /**
     * Set true by onTouchEvent and cleared only through setRefreshing. If the caller never clears
     * it after the refresh ends, later pulls fire nothing.
     */
    private boolean refreshing;
    private float downY;
    private float downX;
    /**
     * The distance a finger must travel before the move counts as a drag, taken from the
     * platform's scaled touch slop.
     */
    private final int touchSlop;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    /** The pager this layout sits in: a sideways drag is left to it. */
    public void setViewPager(View viewPager) {
        this.viewPager = viewPager;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // A down event is never intercepted, so children still get taps; its point is the
            // origin that later moves and the release are measured from.
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            float dx = Math.abs(ev.getX() - downX);
            // With a pager set, a move that is more sideways than vertical is left alone. For
            // example, dx 30 against dy 10 returns false.
            if (viewPager != null && dx > Math.abs(dy)) {
                return false;
            }
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            // canScrollVertically(-1) is false when the child can't scroll up, meaning it sits at
            // its top. With no child the layout never intercepts, and upward moves (negative dy)
            // never pass.
            return dy > touchSlop && child != null && !child.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The threshold scales with the view. With a height of 1000 px, the finger must lift more
        // than 200 px below the ACTION_DOWN point.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing
                && ev.getY() - downY > getHeight() / 5f && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh();
        }
        // Returns true for every event, so the layout keeps getting the gesture through ACTION_UP.
        return true;
    }
}
