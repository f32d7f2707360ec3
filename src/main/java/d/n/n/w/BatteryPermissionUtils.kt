package d.n.n.w

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

/**
 * Whether the app is left out of battery optimisation, so the usage monitor keeps running.
 */
object BatteryPermissionUtils {

    /**
     * Asked anew on each call, so a choice made in Settings shows on return.
     */
    @JvmStatic
    fun isGranted(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)

    /**
     * Lint flags this direct request; the action also needs REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
     * declared.
     */
    @SuppressLint("BatteryLife")
    @JvmStatic
    fun open(activity: Activity) {
        // Request code 3 keeps this result apart from overlay (1) and usage access (2).
        activity.startActivityForResult(
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName)), 3
        )
    }
}
