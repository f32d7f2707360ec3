/*
 * Converts dp to pixels by the screen density, rounded to the nearest: 10 dp at density 1.5 gives
 * (int) 15.5 = 15.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
