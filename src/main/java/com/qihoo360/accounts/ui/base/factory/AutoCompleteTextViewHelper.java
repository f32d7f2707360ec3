/*
 * Creates an AutoCompleteTextView from inflated attributes and inherits EditTextHelper's restyling
 * of text colour, background, text, hint colour and hint.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewHelper extends EditTextHelper {
	public AutoCompleteTextViewHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new AutoCompleteTextView(context, attrs);
	}
}
