/*
 * Checks and requests usage access for this app.
 */
package d.n.t

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings

/**
 * Usage access, which lets the usage monitor see the app in front.
 */
object UsagePermissionUtils {

    @JvmStatic
    fun isGranted(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Only MODE_ALLOWED counts, so the default and ignored modes read as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
            AppOpsManager.MODE_ALLOWED
    }

    @JvmStatic
    fun open(activity: Activity) {
        // Request code 2, beside 1 for overlay and 3 for battery, lets the activity tell the
        // answers apart.
        activity.startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 2)
    }
}
