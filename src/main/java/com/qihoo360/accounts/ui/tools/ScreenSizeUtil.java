/*
 * Returns the display's height in pixels from the context's resources.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;

public class ScreenSizeUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
