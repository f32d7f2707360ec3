/*
 * Creates a CheckBox and restyles it in two steps: TextViewHelper first applies text colour,
 * background and text. Then the resource name of the android:drawableLeft attribute goes to
 * ResourceReadUtils.setCheckBox, which may replace the left compound drawable.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.qihoo360.accounts.ui.base.R;

public class CheckBoxHelper extends TextViewHelper {
	public CheckBoxHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new CheckBox(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		super.updateView(v, context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.QihooAccountCheckBox);
		String resName = getResourceName(context, a,
				R.styleable.QihooAccountCheckBox_android_drawableLeft);
		// The cast relies on v being the CheckBox that createView built for the same attributes.
		ResourceReadUtils.setCheckBox(context, (CheckBox) v, resName);
	}
}
