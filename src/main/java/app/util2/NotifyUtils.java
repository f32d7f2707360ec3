package app.util2;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system page of this app's notification settings.
 */
public class NotifyUtils {

    /**
     * Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK,
     * which is not set here.
     */
    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
    }
}
