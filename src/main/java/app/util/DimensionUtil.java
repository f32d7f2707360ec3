/*
 * Converts dp to whole pixels with the app's display metrics, rounding, so 6 dp at density 2.0
 * gives 12 px.
 */
package app.util;

import android.util.TypedValue;

public class DimensionUtil {
    private DimensionUtil() {
    }

    public static int dpToPx(float dp) {

        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppContextHolder.getInstance().app.getResources().getDisplayMetrics()));
    }
}
