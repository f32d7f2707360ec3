/*
 * The forms without a context all delegate to dp2px, which reads the system resources; the forms
 * taking a context read that context's resources, and the screen sizes are its display metrics in
 * pixels.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversions (rounded to the nearest pixel) and the screen's size. The forms without
 * a context use the display's density.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // At density 2.75, 10 dp is 27.5 pixels and rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2Px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, int dp) {
        // The int dp widens to float, so dip2px(context, 10) equals dpToPx(context, 10f).
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
