/*
 * A ListView whose measured height can be capped by a maxHeight layout attribute. Each constructor
 * calls init to read the cap in pixels, and onMeasure shrinks the incoming height spec to that cap
 * before ListView does its own measuring.
 */
package com.qihoo360.accounts.sso.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.qihoo360.accounts.sso.R;

public class MaxHeightListView extends ListView {

    /**
     * Sentinel for no cap. onMeasure caps only positive values, so a cap of 0 also leaves the
     * height free.
     */
    private final int WRAP_CONTENT = -1;
    private int mMaxHeight = WRAP_CONTENT;

    public MaxHeightListView(Context context) {
        super(context);
        init(context, null);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightListView);
            // If the attribute is missing, the sentinel is used. recycle hands the TypedArray back
            // for reuse once the value is read.
            mMaxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightListView_maxHeight, WRAP_CONTENT);
            a.recycle();
        } else {
            mMaxHeight = WRAP_CONTENT;
        }
    }

    @Override
    public void onMeasure(int origWidth, int origHeight) {
        int realHeight = origHeight;
        // Cap the measured height at mMaxHeight when one is set
        if (mMaxHeight > 0) {
            int heightSize = MeasureSpec.getSize(origHeight);
            // Example: with a cap of 300px, a parent spec of AT_MOST 800 becomes AT_MOST 300,
            // while a spec of 200 is left alone because it is already smaller. The original mode
            // is always kept.
            if (mMaxHeight < heightSize) {
                int heightMode = MeasureSpec.getMode(origHeight);
                realHeight = MeasureSpec.makeMeasureSpec(mMaxHeight, heightMode);
            }
        }

        super.onMeasure(origWidth, realHeight);
    }
}
