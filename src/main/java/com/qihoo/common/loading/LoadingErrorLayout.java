/*
 * Sets up AnimatedLayout for the loading-error state with no animation: the static drawable
 * R.drawable.loading_error shown in view R.id.loading_error_img, -1 as the animation id and null
 * as the image path.
 */
package com.qihoo.common.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.common.R;

import app.animation.AnimatedLayout;

public class LoadingErrorLayout extends AnimatedLayout {

    public LoadingErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getAnimationViewId() {
        return R.id.loading_error_img;
    }

    @Override
    public int getStaticDrawableId() {
        return R.drawable.loading_error;
    }

    @Override
    public String getAnimImagesPath() {
        return null;
    }

    @Override
    public int getAnimationId() {
        return -1;
    }
}
