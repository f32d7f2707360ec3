/*
 * Turns fling gestures into wheel scrolling. onFling passes only the vertical velocity to
 * WheelView.scrollBy, logs it, and returns true so the fling counts as handled. Other gestures
 * keep the default SimpleOnGestureListener behaviour. The WheelView is fixed at construction.
 */
package com.qihoo360.accounts.userinfo.settings.widget.wheelview.listener;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qihoo360.accounts.userinfo.settings.widget.wheelview.WheelView;

/**
 * 手势监听
 */
public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final WheelView mWheelView;

    public LoopViewGestureListener(WheelView loopView) {
        mWheelView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mWheelView.scrollBy(velocityY);
        Log.d("TestPicker", "onFling: ");
        return true;
    }
}
