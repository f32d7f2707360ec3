package d.n.n.w

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Permission to draw over other apps (the chat skin's floating window).
 */
object FloatPermissionUtils {

    /**
     * Read on each call, so a grant made in Settings counts at once on return.
     */
    @JvmStatic
    fun isGranted(context: Context): Boolean = Settings.canDrawOverlays(context)

    @JvmStatic
    fun open(activity: Activity) {
        // Request code 1. The package uri opens this app's own overlay switch.
        activity.startActivityForResult(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)), 1
        )
    }
}
