/*
 * A TimerTask that turns a fling's vertical velocity into shrinking scroll steps on a WheelView.
 * Each run moves totalScrollY by a hundredth of the current velocity, clamps at the ends unless
 * the wheel loops, moves the velocity 20 toward zero and sends message 1000 to the view's handler.
 * Once the speed is at most 20 it calls cancelFuture and sends 2000 instead. The velocity is kept
 * in this task between runs, so each fling needs its own instance.
 */
package com.qihoo360.accounts.userinfo.settings.widget.wheelview.timer;

import com.qihoo360.accounts.userinfo.settings.widget.wheelview.WheelView;

import java.util.TimerTask;

/**
 * 滚轮滑行结束后的缓动
 */
public final class InertiaTimerTask extends TimerTask {

    private final WheelView mWheelView;
    private final float mFirstVelocityY;
    private float mCurrentVelocityY;

    public InertiaTimerTask(WheelView loopView, float initialVelocityY) {
        mWheelView = loopView;
        mFirstVelocityY = initialVelocityY;
        // Integer.MAX_VALUE marks that the first run has not yet read the initial velocity.
        mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // 首次运行时把初速度限制在±2000以内
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            if (Math.abs(mFirstVelocityY) > 2000F) {
                mCurrentVelocityY = mFirstVelocityY > 0 ? 2000F : -2000F;
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }
        // 如果滚动速度足够小, 便不再滚动
        if (Math.abs(mCurrentVelocityY) >= 0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(2000);
            return;
        }

        // Truncated to int: 2000 gives 20 pixels per run, but any velocity under 100 in size gives
        // 0, so the last runs before stopping move nothing.
        int dy = (int) (mCurrentVelocityY / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            // top and bottom are the offsets of the first and last item measured from the initial
            // position; with 10 items, initPosition 3 and itemHeight 50 they are -150 and 300.
            float top = -mWheelView.getInitPosition() * itemHeight;
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an end, that limit becomes the offset before this step
            // (total plus dy), so any step further toward that end is undone below.
            if ((double) mWheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = mWheelView.getTotalScrollY() + dy;
            } else if ((double) mWheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = mWheelView.getTotalScrollY() + dy;
            }

            if (mWheelView.getTotalScrollY() <= top) {
                // At an end the velocity becomes 40 (or -40 at the bottom); the decay below brings
                // it to 20 in this same run, so the next run stops.
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }

        // A clamped 2000 needs 99 runs of this decay to reach 20.
        if (mCurrentVelocityY < 0.0F) {
            mCurrentVelocityY += 20.0F;
        } else {
            mCurrentVelocityY -= 20.0F;
        }

        mWheelView.getHandler().sendEmptyMessage(1000);
    }

}
