/*
 * Creates a plain View from inflated attributes; restyling only applies the configured background
 * through the base helper's setBackground.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewHelper extends AbsQihooViewHelper {
	public ViewHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new View(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		setBackground(v, context, attrs);
	}

}
