/*
 * Moves its last child horizontally by translationX, between 0 (closed) and minus the first
 * child's width (open). Touches reach onTouchEvent either directly or after onInterceptTouchEvent
 * takes a horizontal drag from a child; release settles the row via open or close, and listeners
 * hear only real changes of state.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row whose surface (its last child) slides left to show what lies under it (its first
 * child, at the right edge, such as a delete button). Dragging past half its width opens it.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private float mDownX;
    private float mStartOffset;
    private boolean mDragging;
    private boolean mOpen;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        // With fewer than two children nothing lies under the surface, so the distance is 0 and
        // the row cannot move.
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        getSurfaceView().setTranslationX(-getDragDistance());
        if (!mOpen) {
            mOpen = true;
            // Listeners are called on a copy of the list, so one that adds or removes listeners
            // does not break the loop.
            for (SwipeListener l : new ArrayList<>(mListeners)) {
                l.onOpen(this);
            }
        }
    }

    public void close() {
        getSurfaceView().setTranslationX(0);
        if (mOpen) {
            mOpen = false;
            for (SwipeListener l : new ArrayList<>(mListeners)) {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mStartOffset = getSurfaceView().getTranslationX();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartOffset = getSurfaceView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped between −drag distance and 0: with a distance of 200, start 0 and the
                // finger 300 px left, −300 is held at −200.
                float x = Math.max(-getDragDistance(), Math.min(0, mStartOffset + ev.getX() - mDownX));
                getSurfaceView().setTranslationX(x);
                return true;
            default:
                // Any other action, such as up or cancel, settles the row: at distance 200, a
                // translation of −120 is past half (100), so the row opens.
                if (-getSurfaceView().getTranslationX() > getDragDistance() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
        }
    }
}
