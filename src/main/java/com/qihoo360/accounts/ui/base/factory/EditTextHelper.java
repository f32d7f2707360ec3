/*
 * Creates an EditText and adds hint styling on top of TextViewHelper's text colour, background and
 * text. The hint colour comes from the configured item for the textColorHint attribute's resource
 * name. The hint text goes through ResourceReadUtils.getString, so string overrides apply to it.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.accounts.ui.base.R;

public class EditTextHelper extends TextViewHelper {
	public EditTextHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new EditText(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		super.updateView(v, context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.QihooAccountTextView);
		String resName = getResourceName(context, a,
				R.styleable.QihooAccountTextView_android_textColorHint);
		// setHintTextColor does nothing when the attribute gave no name or no item is configured
		// under it.
		ResourceReadUtils.setHintTextColor(context, (EditText) v, resName);

		int idHint = getResourceId(context, a,
				R.styleable.QihooAccountTextView_android_hint);
		// The hint is replaced only for a positive resource id; otherwise the inflated hint stays.
		if (idHint > 0) {
			((EditText) v).setHint(ResourceReadUtils.getString(context,
					idHint));
		}
	}

}
