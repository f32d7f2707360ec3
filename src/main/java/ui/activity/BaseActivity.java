/*
 * Base FragmentActivity that logs each creation when logging is enabled and offers static
 * runtime-permission helpers. checkPermission asks hasPermissions, which checks each permission
 * through ContextCompat. Only when one is missing does it request the whole array with request
 * code 0 and return false. The outcome then arrives later through the activity's permission result
 * callback.
 */
package ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util2.Logger;

public class BaseActivity extends androidx.fragment.app.FragmentActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    public static boolean checkPermission(final Activity activity, String[] requestPermissions) {
        if (BaseActivity.hasPermissions(activity, requestPermissions)) {
            return true;
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, requestPermissions, 0);
            return false;
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array yields true, since the loop never runs.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Defaults to the simple class name, so subclasses get their own name without overriding.
     */
    public String getPageId() {
        return this.getClass().getSimpleName();
    }

    public String getPageRefer() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstances) {
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "onCreate: ActivityName " + getClass().getName());
        }

        super.onCreate(savedInstances);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
