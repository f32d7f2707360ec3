/*
 * Detects a horizontal swipe across this container and reports it to a callback as left or right,
 * while still passing every touch event to its children. Swipe detection stands aside whenever a
 * MyHorizontalScrollView has claimed the touch. That is read from the shared touch flag of that
 * class before and after dispatch.
 */
package com.qihoo.huabao.wallpaper.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class HorizontalSlipView constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private var oldX = 0f
    private var oldY = 0f
    var slipCallback: SlipCallback? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val scrollerTouch = MyHorizontalScrollView.touch
        // Children get the event first. The flag is read both before and after, so a scroll view
        // that takes the touch during this dispatch also stops swipe handling.
        val flag = super.dispatchTouchEvent(ev)
        if (scrollerTouch || MyHorizontalScrollView.touch) {
            return flag
        }
        if (slipCallback == null) {
            return flag
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                oldX = ev.x
                oldY = ev.y
                // Returning true on down keeps this view receiving the rest of the gesture even
                // when no child consumed it.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                return true
            }
            MotionEvent.ACTION_UP -> {
                val newX = ev.x
                val newY = ev.y
                val x = newX - oldX
                val y = newY - oldY
                // A swipe counts only if horizontal travel beats vertical travel and exceeds 100
                // pixels, and vertical drift stays under 100. For example, dx = -180 with dy = 40
                // calls left(), while dx = 150 with dy = 120 does nothing.
                if (abs(x) > abs(y) && abs(x) > 100) {
                    if (abs(y) < 100) {
                        if (x > 0) {
                            slipCallback?.right()
                        } else {
                            slipCallback?.left()
                        }
                    }
                }
            }
        }
        return flag
    }

    interface SlipCallback {
        fun right()
        fun left()
    }
}
