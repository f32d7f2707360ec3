/*
 * Creates a ListView and restyles only its divider. The android:divider attribute's resource name
 * is passed to ResourceReadUtils.setListDivider, which picks a colour-tinted, selector or
 * replacement drawable by the configured item type. The background is not touched.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.qihoo360.accounts.ui.base.R;

public class ListViewHelper extends AbsQihooViewHelper{

	public ListViewHelper() {
	}


	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.QihooAccountListView);
		String resDivider = getResourceName(context, a,
				R.styleable.QihooAccountListView_android_divider);
		// setListDivider returns without change when no item is configured under resDivider.
		ResourceReadUtils.setListDivider(context, (ListView) v, resDivider);
	}

}
