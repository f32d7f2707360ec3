/*
 * Horizontal scroll view that publishes, through a process-wide flag, whether it consumed the
 * current touch gesture, so HorizontalSlipView can skip its swipe handling.
 */
package com.qihoo.huabao.wallpaper.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class MyHorizontalScrollView constructor(
    context: Context, attrs: AttributeSet?
) : HorizontalScrollView(
    context, attrs
) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val flag = super.dispatchTouchEvent(ev)
        when (ev.action) {
            // The flag is set from whether the down was consumed, kept during moves, and cleared
            // on up, cancel or any other action.
            MotionEvent.ACTION_DOWN -> touch = flag
            MotionEvent.ACTION_MOVE -> {}
            else -> touch = false
        }
        return flag
    }

    companion object {
        /**
         * Shared by every instance, so the last scroll view to handle an event decides its value.
         */
        var touch = false
    }
}
