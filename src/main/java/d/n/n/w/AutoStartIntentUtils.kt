/*
 * Builds an intent for the device maker's auto start settings page, chosen by the lowercased
 * manufacturer name. Makers not listed get this app's system details page.
 */
package d.n.n.w

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.util.Locale

/**
 * The maker's auto start settings page; other makers get the app's details page.
 */
object AutoStartIntentUtils {

    @JvmStatic
    fun getIntent(context: Context): Intent {
        // A listed maker gives an explicit component, and nothing here checks that the activity
        // exists on this device. The else branch returns from getIntent itself.
        val component = when (Build.MANUFACTURER.lowercase(Locale.getDefault())) {
            "xiaomi" -> ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
            "huawei" -> ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
            "oppo" -> ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")
            "vivo" -> ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")
            else -> return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        return Intent().setComponent(component)
    }
}
