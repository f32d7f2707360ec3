package share;

import android.app.Activity;

/**
 * Whether an activity can still start a share.
 */
public class ActivityValidator {
    public static boolean isValid(Activity activity) {
        // null is checked first. A finishing or destroyed activity counts as invalid.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
