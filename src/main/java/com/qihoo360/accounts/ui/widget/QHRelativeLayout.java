/*
 * A RelativeLayout in which a child can be centred at a fraction of the parent's width or height.
 * After the normal layout pass, each visible child with a positive fraction is laid out again
 * around that point. The custom LayoutParams reads both fractions from XML attributes.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo360.accounts.ui.R;

public class QHRelativeLayout extends RelativeLayout {

    public QHRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The base layout runs first, so children without fractions keep their RelativeLayout
        // positions and only children with fractions are moved.
        super.onLayout(changed, l, t, r, b);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {

            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            // The cast assumes each child carries these params, which holds for children inflated
            // from XML through generateLayoutParams.
            LayoutParams lp = (LayoutParams) view.getLayoutParams();


            if (lp.horizontalPercent > 0) {
                // For example, width 1000, fraction 0.25 and child width 200 give left = 250 - 100
                // = 150, with the child centred vertically.
                int left = (int) (getWidth() * lp.horizontalPercent) - view.getMeasuredWidth() / 2;
                int top = getHeight() / 2 - view.getMeasuredHeight() / 2;

                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
            // When both fractions are set, this branch runs last and its position wins.
            if (lp.verticalPercent > 0) {
                int left = getWidth() / 2 - view.getMeasuredWidth() / 2;
                int top = (int) (getHeight() * lp.verticalPercent) - view.getMeasuredHeight() / 2;

                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        public double verticalPercent;
        public double horizontalPercent;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            verticalPercent = 0;
            horizontalPercent = 0;

            // A default of 0 leaves a fraction off, because onLayout only acts on values above 0.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QHRelativeLayout);
            this.verticalPercent = a.getFloat(R.styleable.QHRelativeLayout_layout_parent_vertical_percent, 0f);
            this.horizontalPercent = a.getFloat(R.styleable.QHRelativeLayout_layout_parent_horizontal_percent, 0f);
            a.recycle();
        }
    }
}
