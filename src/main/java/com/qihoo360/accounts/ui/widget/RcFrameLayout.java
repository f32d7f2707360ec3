/*
 * A FrameLayout that hands its rounded-corner or circular shape, its border and its touch
 * filtering to an RcLayoutHelper created in every constructor. Size changes and the shape setters
 * update the helper, and both drawing and touch dispatch consult it.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qihoo360.accounts.ui.tools.RcLayoutHelper;

/**
 * Create a rounded corner FrameLayout
 */
public class RcFrameLayout extends BaseTouchFrameLayout {

    private RcLayoutHelper mLayoutHelper;

    public RcFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RcFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RcFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mLayoutHelper = new RcLayoutHelper(context ,attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            // Above API 27 (O_MR1) only the default child drawing runs here. Below it, the
            // children are drawn into an offscreen layer covering the whole canvas, and the helper
            // then draws over that layer. Any exception thrown while drawing is swallowed, so a
            // failed frame leaves the view partly drawn or blank instead of crashing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                super.dispatchDraw(canvas);
            } else {
                canvas.saveLayer(new RectF(0, 0, canvas.getWidth(),
                        canvas.getHeight()), null, Canvas.MATRIX_SAVE_FLAG
                        | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                super.dispatchDraw(canvas);
                mLayoutHelper.dispatchDraw(canvas);
            }
        } catch (Exception e){
            // 绘制异常时忽略
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the helper claims the event, false is returned and the children never receive it,
        // so the event is reported as unhandled.
        if (mLayoutHelper.dispatchTouchEvent(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The helper receives the new size after the superclass has handled the change.
        mLayoutHelper.onSizeChange(this, w, h, oldw, oldh);
    }

    /**
     * Each shape setter only updates the helper and invalidates, so the new shape appears on the
     * next draw.
     */
    public void setCircle(boolean isCircle) {
        mLayoutHelper.setCircle(isCircle);
        this.invalidate();
    }

    public void setCorner(int radius, int bottomMedium, int topMedium, int super_trat) {
        mLayoutHelper.setCorner(radius, bottomMedium, super_trat, topMedium);
        this.invalidate();
    }

    /**
     * set border
     *
     * @param width border width
     * @param color border color
     */
    public void setStroke(int width, int color) {
        mLayoutHelper.setStroke(width, color);
        this.invalidate();
    }
}
