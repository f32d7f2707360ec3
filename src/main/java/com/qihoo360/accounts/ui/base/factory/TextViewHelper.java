/*
 * Creates a TextView and restyles it in order. First the text colour is taken from the item
 * configured for the textColor attribute's name. Then the background is applied through the base
 * helper. Last, the text is set when the text attribute gives a positive resource id, using
 * ResourceReadUtils.getString so overrides and the %EMPTY% marker apply. Subclasses call this
 * before adding their own styling.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.R;

public class TextViewHelper extends AbsQihooViewHelper {
	public TextViewHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new TextView(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		TextView tv = (TextView) v;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.QihooAccountTextView);

		String resTextColor = getResourceName(context, a,
				R.styleable.QihooAccountTextView_android_textColor);
		// Does nothing when the attribute gave no name or no item is configured for it.
		ResourceReadUtils.setTextColor(context, tv, resTextColor);

		setBackground(v, context, attrs);
		// 如果有text就设置text
		int idText = getResourceId(context, a,
				R.styleable.QihooAccountTextView_android_text);
		// A non-positive id leaves the text the view was inflated with.
		if (idText > 0) {
			tv.setText(ResourceReadUtils.getString(context, idText));
		}
	}
}
