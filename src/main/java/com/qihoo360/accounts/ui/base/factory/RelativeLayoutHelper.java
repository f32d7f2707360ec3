/*
 * Creates a RelativeLayout from inflated attributes; restyling only applies the configured
 * background through the base helper's setBackground.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutHelper extends AbsQihooViewHelper {

	public RelativeLayoutHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new RelativeLayout(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		setBackground(v, context, attrs);
	}
}
