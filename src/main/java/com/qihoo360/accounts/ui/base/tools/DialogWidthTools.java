/*
 * Sizes a dialog to 80% of the screen width in portrait and 50% in any other orientation.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.content.res.Configuration;

public class DialogWidthTools {
    public static int getWidthOfDialog(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The cast truncates, e.g. 1080 px gives 864, and 1080 px in landscape gives 540.
            return (int) (screenWidth * 0.8);
        } else {
            return (int) (screenWidth * 0.5);
        }
    }
}
