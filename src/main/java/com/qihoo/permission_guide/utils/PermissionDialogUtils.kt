/*
 * Chooses, from the lowercased Build.MANUFACTURER and a permission type, whether and how a guide
 * appears over the system settings page. It also maps that same pair to a guide drawable.
 * showPermissionDialog drops unknown types and battery requests on non-xiaomi devices. It then
 * either shows the Harmony dialog directly or starts one of three guide activities 300 ms later,
 * each carrying the type in the PERMISSION_TYPE extra. The guide activity calls
 * handlePermissionTypeImage, whose null result for an unsupported pair makes that activity finish.
 */
package com.qihoo.permission_guide.utils

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import com.qihoo.permission_guide.PermissionDialogActivity
import com.qihoo.permission_guide.R
import com.qihoo.permission_guide.SettingPermissionDialogActivity
import com.qihoo.permission_guide.XiaomiAutoStartPermissionDialogActivity
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_AUTO_START
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_BATTERY
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_FLOAT
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_TYPE
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_USAGE
import com.qihoo.permission_guide.dialog.HarmonyAutoStartPermissionDialog
import ui.activity.BaseActivity
import d.n.t.RomUtils
import java.util.Locale

object PermissionDialogUtils {

    /**
     * True only for the four type constants; any other string, including an empty one, is
     * rejected.
     */
    private fun checkPermissionLegal(permissionType: String): Boolean {
        return permissionType == PERMISSION_FLOAT || permissionType == PERMISSION_USAGE || permissionType == PERMISSION_BATTERY || permissionType == PERMISSION_AUTO_START
    }

    /**
     * Auto-start images exist for huawei, xiaomi, and oppo/vivo; every other manufacturer gets
     * null.
     */
    private fun handleAutoStartImage(): Int? {
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
        return when (manufacturer) {
            "huawei" -> {
                R.drawable.huawei_permission_auto_start
            }
            "xiaomi" -> {
                R.drawable.xiaomi_permission_auto_start
            }
            "oppo", "vivo" -> {
                R.drawable.ov_permission_auto_start
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Only xiaomi has a battery image, which matches showPermissionDialog dropping battery guides
     * on all other manufacturers.
     */
    private fun handleBatteryImage(): Int? {
        return when (Build.MANUFACTURER.lowercase(Locale.getDefault())) {
            "xiaomi" -> {
                R.drawable.xiaomi_permission_battery
            }
            else -> {
                return null
            }
        }
    }

    private fun handleFloatImage() : Int? {
        return when (Build.MANUFACTURER.lowercase(Locale.getDefault())) {
            "huawei" -> {
                R.drawable.huawei_permission_float
            }
            "xiaomi" -> {
                R.drawable.xiaomi_permission_float
            }
            "oppo", "vivo" -> {
                R.drawable.ov_permission_float
            }
            else -> {
                return null
            }
        }
    }

    private fun handleUsageImage() : Int? {
        return when (Build.MANUFACTURER.lowercase(Locale.getDefault())) {
            "huawei" -> {
                R.drawable.huawei_permission_usage
            }
            "xiaomi" -> {
                R.drawable.xiaomi_permission_usage
            }
            "oppo", "vivo" -> {
                R.drawable.ov_permission_usage
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Launches XiaomiAutoStartPermissionDialogActivity, the same target as
     * startXiaomiAutoStartPermissionDialog; it is used for huawei usage and auto-start guides.
     */
    private fun startHuaweiSettingPermissionDialog(activity: Activity, permissionType: String) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread. The 300 ms delay means the guide starts
        // after the settings page that jumpPermissionPage opens right after this call.
        Handler().postDelayed({
            val intent = Intent(
                activity,
                XiaomiAutoStartPermissionDialogActivity::class.java
            )
            intent.putExtra(PERMISSION_TYPE, permissionType)
            // NEW_TASK is added to every launch here, whether or not the context is an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }, 300)
    }

    private fun startPermissionDialog(activity: Activity, permissionType: String) {
        Handler().postDelayed({
            val intent = Intent(
                activity,
                PermissionDialogActivity::class.java
            )
            intent.putExtra(PERMISSION_TYPE, permissionType)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }, 300)
    }

    private fun startSettingPermissionDialog(activity: Activity, permissionType: String) {
        Handler().postDelayed({
            val intent = Intent(
                activity,
                SettingPermissionDialogActivity::class.java
            )
            intent.putExtra(PERMISSION_TYPE, permissionType)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }, 300)
    }

    private fun startXiaomiAutoStartPermissionDialog(activity: Activity, permissionType: String) {
        Handler().postDelayed({
            val intent = Intent(
                activity,
                XiaomiAutoStartPermissionDialogActivity::class.java
            )
            intent.putExtra(PERMISSION_TYPE, permissionType)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }, 300)
    }

    /**
     * Dispatches on type, then on manufacturer: xiaomi with battery gives
     * xiaomi_permission_battery, while huawei with battery or any unknown type gives null.
     */
    fun handlePermissionTypeImage(permissionType: String): Int? {
        return when (permissionType) {
            PERMISSION_FLOAT -> {
                handleFloatImage()
            }
            PERMISSION_USAGE -> {
                handleUsageImage()
            }
            PERMISSION_BATTERY -> {
                handleBatteryImage()
            }
            PERMISSION_AUTO_START -> {
                handleAutoStartImage()
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Returns silently in every unsupported case; there is no result or callback telling the
     * caller whether a guide was shown.
     */
    fun showPermissionDialog(activity: Activity, permissionType: String) {
        if (!checkPermissionLegal(permissionType)) {
            return
        }
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
        // Battery guides are shown only on xiaomi; this check runs before the manufacturer switch
        // below.
        if (manufacturer != "xiaomi" && permissionType == PERMISSION_BATTERY) {
            return
        }
        when (manufacturer) {
            "huawei" -> {
                // On HarmonyOS the auto-start guide is an in-process dialog rather than a separate
                // activity. The cast requires the caller to pass a BaseActivity; any other
                // Activity throws ClassCastException.
                if (permissionType == PERMISSION_AUTO_START && RomUtils.isHarmonyOs()) {
                    // Skips the dialog when the host activity is finishing or destroyed, since it
                    // could not be shown there.
                    if (activity.isDestroyed || activity.isFinishing) {
                        return
                    }
                    val dialog = HarmonyAutoStartPermissionDialog(activity as BaseActivity)
                    dialog.show()
                } else {
                    if (permissionType == PERMISSION_USAGE || permissionType == PERMISSION_AUTO_START) {
                        startHuaweiSettingPermissionDialog(activity, permissionType)
                    } else {
                        startPermissionDialog(activity, permissionType)
                    }
                }
            }
            "xiaomi" -> {
                if (permissionType == PERMISSION_USAGE || permissionType == PERMISSION_AUTO_START) {
                    startXiaomiAutoStartPermissionDialog(activity, permissionType)
                } else {
                    // Xiaomi battery guides are skipped below Android 11 (API level R).
                    if (permissionType == PERMISSION_BATTERY && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        return
                    }
                    startPermissionDialog(activity, permissionType)
                }
            }
            "oppo", "vivo" -> {
                // Oppo and vivo use the settings-style guide only for usage access; float, battery
                // and auto-start use PermissionDialogActivity, though battery never reaches here
                // because of the earlier check.
                if (permissionType == PERMISSION_USAGE) {
                    startSettingPermissionDialog(activity, permissionType)
                } else {
                    startPermissionDialog(activity, permissionType)
                }
            }
            else -> {
                // Any manufacturer not listed above gets no guide at all.
                return
            }
        }
    }
}
