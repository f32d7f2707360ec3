package com.qihoo360.accounts.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The account pages' LinearLayout, which LinearLayoutHelper builds. */
public class IcsLinearLayout extends LinearLayout {

    /**
     * Only the two-argument constructor, the one layout inflation calls, is provided.
     */
    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
