/*
 * Checks storage and phone-state permissions on API 23 and above. The first time any of them is
 * found denied, it requests all three at once, and a preference flag stops that request from
 * repeating on later calls.
 */
package com.qihoo.common.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import app.util2.PrefsUtils

object PermissionUtils {

    fun checkPermission(context: Activity): Boolean {
        val ret = true

        // Phone state is checked last, so a denied storage permission returns false before phone
        // state is looked at.
        val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
                )

        // Below API 23 the check always returns true.
        if (Build.VERSION.SDK_INT>=23) {
            val packageManager = context.packageManager
            val packageName = context.packageName
            permissions.forEach { perm ->
                val permission = packageManager.checkPermission(perm, packageName)
                if (PackageManager.PERMISSION_DENIED == permission) {
                    val phonePermissionRequested =
                            PrefsUtils.getPref("sp_key_read_phone_state", false) as Boolean

                    // One flag covers all three permissions, so after the first request no later
                    // denial asks again, even within the same loop.
                    if (!phonePermissionRequested) {
                        ActivityCompat.requestPermissions(context, permissions, 1000)
                        PrefsUtils.putPref("sp_key_read_phone_state", true)
                    }

                    // a missing phone-state permission alone does not fail the check
                    if (perm != Manifest.permission.READ_PHONE_STATE) {
                        return false
                    }
                }
            }
        }

        return ret
    }
}
