/*
 * Creates a Button from inflated attributes and hands restyling unchanged to TextViewHelper, which
 * applies the configured text colour, background and text resources.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class ButtonHelper extends TextViewHelper {

	public ButtonHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new Button(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		super.updateView(v, context, attrs);
	}
}
