package com.qihoo360.accounts.config;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A StateListDrawable whose states can each carry a colour filter.
 */
public class FilterableStateListDrawable extends StateListDrawable {

    public void addState(int[] stateSet, Drawable drawable, ColorFilter filter) {
        // mutate keeps the filter off other drawables that share the same constant state.
        drawable.mutate().setColorFilter(filter);
        addState(stateSet, drawable);
    }
}
