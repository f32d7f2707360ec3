package app.util2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Android 8.0 throws when a translucent or floating activity asks for a fixed orientation; these
 * tell such an activity and clear its fixed orientation.
 */
public class OreoOrientationHelper {

    public static boolean isTranslucentOrFloating(Activity activity) {
        // Reads both attributes from the activity's theme; either one being true is enough. The
        // array is recycled after reading.
        TypedArray a = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean result = a.getBoolean(0, false) || a.getBoolean(1, false);
        a.recycle();
        return result;
    }

    /** Sets the activity's requested orientation to unspecified; false when that fails. */
    public static boolean fixOrientation(Activity activity) {
        try {
            // Reads a private framework field by reflection. Where it is absent or hidden, the
            // lookup throws and false is returned.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
