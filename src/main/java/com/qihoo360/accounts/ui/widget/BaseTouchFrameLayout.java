/*
 * Frame layout that can be switched into a mode where it takes every touch event for itself, so
 * none of its children receive touches while touch is disabled.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 禁用触摸时拦截所有子控件的触摸事件
 */
public class BaseTouchFrameLayout extends FrameLayout {

    private boolean isEnableTouch = true;

    public BaseTouchFrameLayout(Context context) {
        super(context);
    }

    public BaseTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When disabled, returning true steals each gesture from the children; when enabled, the
        // normal FrameLayout rule decides.
        return isEnableTouch ? super.onInterceptTouchEvent(ev) : true;
    }

    public void setEnableTouch(boolean isEnableTouch) {
        this.isEnableTouch = isEnableTouch;
    }

}
