package com.qihoo360.accounts.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds the account sheet: dragging it down moves it with the finger, and letting it go past a
 * third of its height (or flinging it down) slides it off and finishes the activity; otherwise it
 * settles back. A page's own scrolling view keeps the drag until it is scrolled to its top.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor how far the sheet is dragged, 1 at the point where letting go closes it
         * @param fractionScreen how far the sheet is dragged, 1 when it is fully off
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private static final float FINISH_ANCHOR = 1f / 3;
    private static final float FLING_VELOCITY = 2000f;

    private final ViewDragHelper mDragHelper;
    private SwipeBackListener mListener;
    private View mScrollView;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        mListener = listener;
    }

    /**
     * Finds the shown page's scrolling view again; called each time a page has been switched in.
     */
    public void updateScrollView() {
        mScrollView = findScrollView(this);
    }

    private static View findScrollView(ViewGroup group) {
        // Goes from the last child back, so the page drawn on top is searched first. Hidden
        // children and their subtrees are skipped.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof ScrollView || child instanceof AbsListView
                    || child instanceof WebView || child instanceof ScrollingView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        // With no scrolling view found, the drag helper alone decides on every touch.
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A view that can still scroll up is not at its top, so it keeps the gesture.
        if (mScrollView != null && mScrollView.canScrollVertically(-1)) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here after the helper takes it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves the settle animation one frame further and asks for another frame until it ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the sheet, the first child, can be dragged.
            return child == getChildAt(0);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Must be above 0, or the helper will not start a vertical drag over clickable
            // children.
            return getHeight();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the sheet between its resting place and fully off. For a height of 900, top
            // stays within 0..900.
            return Math.max(0, Math.min(top, getHeight()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Before layout the height is 0, and dividing by it would give NaN or infinite
            // fractions.
            if (getHeight() == 0) {
                return;
            }
            // For a height of 900 and top 150, fraction is 1/6 and fractionAnchor is (1/6)/(1/3) =
            // 0.5.
            float fraction = (float) top / getHeight();
            if (mListener != null) {
                mListener.onViewPositionChanged(Math.min(1f, fraction / FINISH_ANCHOR), fraction);
            }
            // The clamp caps top at the height, so this fires only once the sheet is fully off.
            if (top >= getHeight() && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A downward fling over 2000 px/s closes the sheet. So does letting go below a third
            // of the height, e.g. top above 300 of 900.
            boolean close = yvel > FLING_VELOCITY || releasedChild.getTop() > getHeight() * FINISH_ANCHOR;
            mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), close ? getHeight() : 0);
            invalidate();
        }
    }
}
