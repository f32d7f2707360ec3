/*
 * An image view that uses the matrix scale type and recomputes its image matrix whenever its frame
 * is set or it is laid out. The scale makes the drawable cover the padded content area while
 * keeping its aspect ratio. With no offset the image stays at the origin, so any overflow is cut
 * from the right or bottom.
 */
package com.qihoo360.accounts.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
        init();
    }


    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * ImageView applies setImageMatrix to drawing only under the matrix scale type.
     */
    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    // Scales the drawable to cover the view; with no translation it stays anchored at the top-left.
    private void recomputeImgMatrix() {
        final Drawable d = getDrawable();
        // With no drawable there is nothing to scale; the next layout pass tries again.
        if (d == null) {
            return;
        }
        final Matrix matrix = getImageMatrix();
        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final int drawableWidth = d.getIntrinsicWidth();
        final int drawableHeight = d.getIntrinsicHeight();

        final float scale;
        // Compares aspect ratios by cross-multiplying: a relatively wider drawable is fitted to
        // height, otherwise to width. For example, a 200x100 drawable in a 100x100 view gives
        // 200*100 > 100*100, so scale = 100/100 = 1 and the extra 100 pixels of width are cropped
        // on the right.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // Runs before the superclass applies the new frame, so getWidth and getHeight still report
        // the previous size here; onLayout recomputes with the new size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }
}
