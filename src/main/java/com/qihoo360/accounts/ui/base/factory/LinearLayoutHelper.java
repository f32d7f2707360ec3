/*
 * Creates an IcsLinearLayout in place of a plain LinearLayout for the inflated attributes;
 * restyling only applies the configured background through the base helper's setBackground.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.accounts.ui.base.widget.IcsLinearLayout;

public class LinearLayoutHelper extends AbsQihooViewHelper{
	public LinearLayoutHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new IcsLinearLayout(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		setBackground(v, context, attrs);
		
	}

}
