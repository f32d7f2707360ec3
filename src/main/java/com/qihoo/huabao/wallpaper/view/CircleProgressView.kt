/*
 * Draws a ring progress indicator: a light grey full circle, with a white arc over it that sweeps
 * clockwise from the top by the share given in progress.
 */
package com.qihoo.huabao.wallpaper.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Download progress ring: a grey track with an arc for progress (0..100).
 */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var progress: Int = 0
        set(value) {
            // Clamped and redrawn on each set: 150 becomes 100, and -5 becomes 0.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f
    }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(8f, 8f, width - 8f, height - 8f)
        paint.color = Color.LTGRAY
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = Color.WHITE
        // Progress 25 gives a 90° sweep, from -90° (12 o'clock) round to 3 o'clock.
        canvas.drawArc(rect, -90f, 360f * progress / 100, false, paint)
    }
}
