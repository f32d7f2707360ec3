/*
 * A TimerTask that scrolls a WheelView by a given pixel offset in shrinking steps. Each run adds a
 * tenth of the remaining offset to totalScrollY, always at least one pixel in the remaining
 * direction. It then sends message 1000 to the view's handler and subtracts the step from what
 * remains. When at most one pixel remains, or a non-looping wheel would reach the first or last
 * item's offset, it calls cancelFuture and sends 3000 instead. The remaining offset is kept in
 * this instance across runs.
 */
package com.qihoo360.accounts.userinfo.settings.widget.wheelview.timer;

import com.qihoo360.accounts.userinfo.settings.widget.wheelview.WheelView;

import java.util.TimerTask;

/**
 * 平滑滚动到指定偏移
 */
public final class SmoothScrollTimerTask extends TimerTask {

    private final WheelView mWheelView;
    private int mOffset;
    private int mRealTotalOffset;
    private int mRealOffset;

    public SmoothScrollTimerTask(WheelView loopView, int offset) {
        mWheelView = loopView;
        mOffset = offset;
        mRealTotalOffset = Integer.MAX_VALUE;
        mRealOffset = 0;
    }

    @Override
    public final void run() {
        if (mRealTotalOffset == Integer.MAX_VALUE) {
            mRealTotalOffset = mOffset;
        }
        // With offset 50 the steps run 5, 4, 4, 3 and so on. Below 10 remaining, the tenth
        // truncates to 0, and the next block raises it to one pixel.
        mRealOffset = (int) ((float) mRealTotalOffset * 0.1F);

        if (mRealOffset == 0) {
            if (mRealTotalOffset < 0) {
                mRealOffset = -1;
            } else {
                mRealOffset = 1;
            }
        }

        if (Math.abs(mRealTotalOffset) <= 1) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(3000);
        } else {
            mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() + mRealOffset);
            if (!mWheelView.isLoop()) {
                float itemHeight = mWheelView.getItemHeight();
                float top = (float) (-mWheelView.getInitPosition()) * itemHeight;
                float bottom = (float) (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
                // Reaching an end undoes this step before stopping, so the wheel never rests on or
                // past that limit.
                if (mWheelView.getTotalScrollY() <= top || mWheelView.getTotalScrollY() >= bottom) {
                    mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - mRealOffset);
                    mWheelView.cancelFuture();
                    mWheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }

            mWheelView.getHandler().sendEmptyMessage(1000);
            mRealTotalOffset = mRealTotalOffset - mRealOffset;
        }
    }

}
