package com.qihoo.huabao.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right in rows. Folded (not showAll), it keeps to two rows and its last
 * child, the expand chip, takes the place of the chips that no longer fit.
 */
public class FlowLayout extends ViewGroup {
    private static final int FOLDED_ROWS = 2;
    private boolean showAll;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Triggers a new measure and layout. While folded, the last child must be the expand chip.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Measured AT_MOST the layout width, less padding, so no chip is wider than a row.
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
        }
        // Height comes from a dry run of place(), so hidden chips add no height.
        setMeasuredDimension(width, place(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the same pass as onMeasure, so both agree on which chips are hidden.
        place(r - l, true);
    }

    /** Places the children (or only measures them); returns the height they take. */
    private int place(int width, boolean layout) {
        int count = getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        int right = width - getPaddingRight();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            boolean last = i == count - 1;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Folded, a chip must leave room for the expand chip in the last row.
            int reserve = !showAll && !last && rows == FOLDED_ROWS ? getChildAt(count - 1).getMeasuredWidth() : 0;
            // Only a chip that isn't first in its row wraps, so an over-wide chip still gets a row
            // of its own. On the last folded row, the reserve alone can force this branch.
            if (x + w + reserve > right && (x > getPaddingLeft() || reserve > 0)) {
                if (!showAll && rows == FOLDED_ROWS) {
                    if (!last) {
                        // Example: width 300, expand chip 60, x at 200. A 50-wide chip needs
                        // 200+50+60 = 310 > 300, so it is hidden and x stays for later, smaller
                        // chips.
                        hide(child, layout);
                        continue;
                    }
                } else {
                    rows++;
                    x = getPaddingLeft();
                    y += rowHeight;
                    rowHeight = 0;
                    // A chip opening the last folded row must also leave room for the expand chip.
                    if (!showAll && !last && rows == FOLDED_ROWS
                            && x + w + getChildAt(count - 1).getMeasuredWidth() > right) {
                        hide(child, layout);
                        continue;
                    }
                }
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }

    private static void hide(View child, boolean layout) {
        if (layout) {
            // A hidden chip keeps its measured size but gets a zero-size frame.
            child.layout(0, 0, 0, 0);
        }
    }
}
