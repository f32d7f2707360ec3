/*
 * Creates an ImageView and restyles it. The background is applied first through the base helper.
 * If the android:src attribute yields a positive resource id, the image is then replaced by the
 * drawable that ResourceReadUtils.getDrawable resolves, either the configured override or the
 * packaged drawable.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.base.R;

public class ImageViewHelper extends AbsQihooViewHelper {

	public ImageViewHelper() {
	}

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new ImageView(context, attrs);
	}

	@Override
	public void updateView(View v, Context context, AttributeSet attrs) {
		setBackground(v, context, attrs);
		ImageView imageView = (ImageView) v;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.QihooAccountImageView);

		int idSrc = getResourceId(context, a,
				R.styleable.QihooAccountImageView_android_src);
		// A non-positive id leaves the image the view was inflated with.
		if (idSrc > 0) {
			Drawable d = ResourceReadUtils.getDrawable(context, idSrc);
			imageView.setImageDrawable(d);
		}
	}

}
