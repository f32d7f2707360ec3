/*
 * Creates a ProgressBar and restyles only its indeterminate drawable. The
 * android:indeterminateDrawable attribute's resource name goes to
 * ResourceReadUtils.setProgressBar, which swaps in the tinted or replacement drawable for the
 * configured item.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.qihoo360.accounts.ui.base.R;

public class ProgressBarHelper extends AbsQihooViewHelper{
	public ProgressBarHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new ProgressBar(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.QihooAccountProgressBar);
		// resDivider holds the indeterminate drawable's resource name, not a divider.
		String resDivider = getResourceName(context, a,
				R.styleable.QihooAccountProgressBar_android_indeterminateDrawable);
		ResourceReadUtils.setProgressBar(context, (ProgressBar) v, resDivider);		
	}

}
