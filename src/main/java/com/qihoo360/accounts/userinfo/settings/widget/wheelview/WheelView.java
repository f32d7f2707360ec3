/*
 * Draws adapter items as a wheel whose position is mInitPosition plus mTotalScrollY counted in row
 * heights. Finger moves change mTotalScrollY directly; flings and settling run as timer tasks on a
 * single-thread scheduled executor, which reach the main thread through mHandler messages.
 * setCurrentItem and setAdapter reset the scroll.
 */
package com.qihoo360.accounts.userinfo.settings.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo360.accounts.userinfo.settings.widget.wheelview.adapter.WheelAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.interfaces.IPickerViewData;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.listener.LoopViewGestureListener;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.listener.OnItemSelectedListener;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.timer.InertiaTimerTask;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.timer.SmoothScrollTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of items: the middle row is the selection. Dragging moves it, a fling keeps it
 * going ({@link InertiaTimerTask}), and on release it settles on a row ({@link SmoothScrollTimerTask});
 * the tasks talk back through {@link #getHandler()}: 1000 redraw, 2000 settle, 3000 selected.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    /**
     * Bound to the main looper, so messages sent from the executor's thread are handled where
     * drawing is allowed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                smoothScroll();
            } else if (msg.what == 3000) {
                onItemSelected();
            }
        }
    };
    private ScheduledExecutorService mExecutor;
    private ScheduledFuture<?> mFuture;
    private final GestureDetector mGestureDetector;
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mLoop;
    private float mItemHeight;
    /**
     * Scroll in pixels from mInitPosition's row, positive toward later rows; volatile so that
     * changes made off the main thread are seen by getCurrentItem and onDraw.
     */
    private volatile int mTotalScrollY;
    private int mInitPosition;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mPaintCenter.setTextSize(17 * density);
        mPaintCenter.setColor(Color.parseColor("#FF333333"));
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintOuter.setTextSize(15 * density);
        mPaintOuter.setColor(Color.parseColor("#FFAAAAAA"));
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mItemHeight = 40 * density;
        mGestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(0);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean loop) {
        mLoop = loop;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int index) {
        // Stops any fling or settle so a running task cannot move the wheel off the new row; the
        // index is not clamped here, and the selected listener is not called.
        cancelFuture();
        mInitPosition = index;
        mTotalScrollY = 0;
        invalidate();
    }

    /** The row at the middle, wrapped on a looping wheel and kept within the items otherwise. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // With 40 px rows, mInitPosition 2 and scroll 90, round(2.25) = 2 gives index 4; on a
        // looping wheel of 5 items, −7 wraps to ((−7 % 5) + 5) % 5 = 3.
        int index = mInitPosition + Math.round(mTotalScrollY / mItemHeight);
        if (mLoop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    public final void scrollBy(float velocityY) {
        cancelFuture();
        // Replaces any running task with an InertiaTimerTask run every 5 ms, starting at once.
        mFuture = executor().scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    private ScheduledExecutorService executor() {
        // Created on first use, and again after onDetachedFromWindow has shut it down.
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        return mExecutor;
    }

    private void smoothScroll() {
        int offset = Math.round(mTotalScrollY % mItemHeight);
        // Picks the nearest row boundary: with 40 px rows, scroll 90 leaves 10, which is kept, so
        // the task gets −10; scroll 110 leaves 30, past half, so it becomes −10 and the task gets
        // +10.
        offset = Math.abs(offset) > mItemHeight / 2 ? (int) (offset > 0 ? offset - mItemHeight : offset + mItemHeight) : offset;
        cancelFuture();
        mFuture = executor().scheduleWithFixedDelay(new SmoothScrollTimerTask(this, -offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    private void onItemSelected() {
        if (mListener != null) {
            mListener.onItemSelected(getCurrentItem());
        }
    }

    public void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the running task, drops pending settle messages and shuts the executor down to
        // release its thread.
        cancelFuture();
        mHandler.removeMessages(2000);
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public boolean isLoop() {
        return mLoop;
    }

    public float getItemHeight() {
        return mItemHeight;
    }

    public int getInitPosition() {
        return mInitPosition;
    }

    public int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public int getTotalScrollY() {
        return mTotalScrollY;
    }

    public void setTotalScrollY(int totalScrollY) {
        mTotalScrollY = totalScrollY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at five rows, so 80 px rows on a density-2 screen give 400 px; the
        // width follows the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (mItemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // steps counts whole rows scrolled, truncated toward zero, and rest the pixels left over
        // that shift every row up: scroll 50 with 40 px rows gives steps 1 and rest 10.
        int steps = (int) (mTotalScrollY / mItemHeight);
        float rest = mTotalScrollY - steps * mItemHeight;
        float centerY = getHeight() / 2f;
        // Runs from −3 to +3 around the middle, one row beyond the five in view on each side, so
        // rows sliding in at the edges are drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mInitPosition + steps + i;
            if (mLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight - rest;
            // Only the row within half a row of the center uses the center paint.
            Paint paint = Math.abs(y - centerY) < mItemHeight / 2 ? mPaintCenter : mPaintOuter;
            // Shifting the baseline by half of descent plus ascent centers the text vertically on
            // y.
            canvas.drawText(getContentText(mAdapter.getItem(index)), getWidth() / 2f,
                    y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private String getContentText(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first, and when it consumes one the drag handling
        // below is skipped.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy and scrolls toward later rows.
                float dy = mLastY - event.getRawY();
                mLastY = event.getRawY();
                mTotalScrollY += dy;
                if (!mLoop) {
                    // Without looping, the scroll stays between the first and last rows:
                    // mInitPosition 2, 5 items and 40 px rows allow −80 to 120.
                    float top = -mInitPosition * mItemHeight;
                    float bottom = (getItemsCount() - 1 - mInitPosition) * mItemHeight;
                    mTotalScrollY = (int) Math.max(top, Math.min(bottom, mTotalScrollY));
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action settle the wheel on a row.
                smoothScroll();
                break;
        }
        return true;
    }
}
