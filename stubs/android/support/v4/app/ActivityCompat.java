package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the support library's ActivityCompat, which arouter-api 1.5.2 calls to start the
 * activities it routes to. On a phone the build's jetifier points those calls at AndroidX; here
 * they are handed on to androidx.core.app.ActivityCompat. (The served support-compat AAR can't be
 * used: its resources clash with androidx.core's under aapt.)
 */
public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
