package d.n.n.w

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Falls back to the app's details page when a permission page can't be opened.
 */
object AppDetailsUtils {

    @JvmStatic
    fun i(activity: Activity) {
        // A "package" uri with this app's name opens this app's own details page, not the app
        // list.
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
