package ad.click.attribute;

import android.util.Log;

/**
 * Log output of the attribution SDK; callers check AdClickAttribute.debug first.
 */
public class AdLog {
    /**
     * Writes at debug level. Callers gate on AdClickAttribute.debug; this method does not.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
