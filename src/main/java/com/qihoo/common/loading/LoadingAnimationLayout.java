/*
 * Supplies AnimatedLayout with the resources for the loading state: the raw animation
 * R.raw.huabao_reload, played in view R.id.loading, with -1 as the static drawable id and an empty
 * string as the image path.
 */
package com.qihoo.common.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.common.R;

import app.animation.AnimatedLayout;

public class LoadingAnimationLayout extends AnimatedLayout {

    public LoadingAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getAnimationId() {
        return R.raw.huabao_reload;
    }

    @Override
    public int getAnimationViewId() {
        return R.id.loading;
    }

    @Override
    public int getStaticDrawableId() {
        return -1;
    }

    @Override
    public String getAnimImagesPath() {
        return "";
    }
}
