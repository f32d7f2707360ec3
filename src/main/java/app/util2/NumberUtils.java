/*
 * Parses integers leniently to 0 and keeps a shared formatter fixed at exactly one fraction digit.
 */
package app.util2;

import android.text.TextUtils;

import java.text.NumberFormat;

public class NumberUtils {

    public static NumberFormat numberFormat;

    static {
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
    }

    public static int parseInt(String str) {
        return parseInt(str, 10);
    }

    /**
     * Null or empty input gives 0. Malformed or out-of-range text such as "12a" prints a trace,
     * then rethrows if Logger is enabled and otherwise returns 0.
     */
    public static int parseInt(String str, int radix) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str, radix);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (Logger.isEnabled()) {
                    throw e;
                }
                return 0;
            }
        }
        return 0;
    }

}
