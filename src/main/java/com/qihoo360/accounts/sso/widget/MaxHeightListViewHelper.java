/*
 * Factory helper whose createView builds a MaxHeightListView from the given attributes, so
 * ListViewHelper-built layouts honour the height cap.
 */
package com.qihoo360.accounts.sso.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.accounts.ui.base.factory.ListViewHelper;

public class MaxHeightListViewHelper extends ListViewHelper {

    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new MaxHeightListView(context, attrs);
    }
}
