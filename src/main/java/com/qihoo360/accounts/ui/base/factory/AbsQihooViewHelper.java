package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.accounts.ui.base.R;

/**
 * Builds one kind of view for QihooAccountFactory and restyles it from the style overrides, by the
 * names of the resources the layout gives.
 */
public abstract class AbsQihooViewHelper {

	/**
	 * The factory calls createView, then updateView with the same attrs on the view just built.
	 */
	public abstract View createView(Context context, AttributeSet attrs);

	public abstract void updateView(View v, Context context, AttributeSet attrs);

	/** The full name of the resource at the index, or null when the layout gives none. */
	public String getResourceName(Context context, TypedArray a, int index) {
		// 0 means no reference was given; it yields null instead of looking up id 0, which has no
		// name.
		int id = getResourceId(context, a, index);
		return id > 0 ? context.getResources().getResourceName(id) : null;
	}

	public int getResourceId(Context context, TypedArray a, int index) {
		return a.getResourceId(index, 0);
	}

	public void setBackground(View v, Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QihooAccountView);
		String name = getResourceName(context, a, R.styleable.QihooAccountView_android_background);
		a.recycle();
		// With no background given, the view keeps the one it was built with.
		if (name != null) {
			ResourceReadUtils.setBackground(context, v, name);
		}
	}
}
