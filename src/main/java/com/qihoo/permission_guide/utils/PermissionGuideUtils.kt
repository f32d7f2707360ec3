/*
 * Builds the status and text shown for each permission type, and opens that type's system settings
 * page with a guide layered on top. getPermissionData asks the float, usage and battery helpers
 * whether access is granted. Auto-start status is not queried; google and samsung are reported as
 * OPEN and every other manufacturer as UN_KNOW. jumpPermissionPage queues the guide through
 * PermissionDialogUtils first, then opens the settings page synchronously, so the delayed guide
 * arrives after it.
 */
package com.qihoo.permission_guide.utils

import android.app.Activity
import android.app.Application
import android.os.Build
import com.qihoo.common.interfaces.bean.PermissionItemBean
import com.qihoo.common.interfaces.bean.PermissionStatus
import com.qihoo.permission_guide.R
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_AUTO_START
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_BATTERY
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_FLOAT
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_USAGE
import d.n.n.w.AutoStartIntentUtils
import d.n.n.w.BatteryPermissionUtils
import d.n.n.w.FloatPermissionUtils
import d.n.t.RomUtils
import d.n.t.UsagePermissionUtils
import java.util.Locale

object PermissionGuideUtils {

    /**
     * An unrecognised type returns a fresh PermissionItemBean with none of its fields set here.
     */
    fun getPermissionData(application: Application, permissionType: String): PermissionItemBean {
        val bean = PermissionItemBean()
        when (permissionType) {
            PERMISSION_FLOAT -> {
                if (FloatPermissionUtils.isGranted(application)) {
                    bean.status = PermissionStatus.OPEN
                } else {
                    bean.status = PermissionStatus.CLOSE
                }
                bean.title = application.resources.getString(R.string.permission_guide_float_title)
                bean.content = application.resources.getString(R.string.permission_guide_float_content)
            }
            PERMISSION_USAGE -> {
                if (UsagePermissionUtils.isGranted(application)) {
                    bean.status = PermissionStatus.OPEN
                } else {
                    bean.status = PermissionStatus.CLOSE
                }
                bean.title = application.resources.getString(R.string.permission_guide_usage_title)
                bean.content = application.resources.getString(R.string.permission_guide_usage_content)
            }
            PERMISSION_BATTERY -> {
                if (BatteryPermissionUtils.isGranted(application)) {
                    bean.status = PermissionStatus.OPEN
                } else {
                    bean.status = PermissionStatus.CLOSE
                }
                bean.title = application.resources.getString(R.string.permission_guide_battery_title)
                bean.content = application.resources.getString(R.string.permission_guide_battery_content)
            }
            PERMISSION_AUTO_START -> {
                when (Build.MANUFACTURER.lowercase(Locale.getDefault())) {
                    "google", "samsung" -> {
                        bean.status = PermissionStatus.OPEN
                    }
                    else -> {
                        bean.status = PermissionStatus.UN_KNOW
                    }
                }
                bean.title = application.resources.getString(R.string.permission_guide_autostart_title)
                bean.content = application.resources.getString(R.string.permission_guide_autostart_content)
            }
        }
        return bean
    }

    @Throws(Exception::class)
    fun jumpPermissionPage(activity: Activity, permissionType: String) {
        try {
            // This call must come before opening settings: it only posts a delayed launch (or
            // shows the Harmony dialog), so the settings page opens first and the guide ends up
            // above it.
            PermissionDialogUtils.showPermissionDialog(activity, permissionType)
            when (permissionType) {
                PERMISSION_FLOAT -> {
                    FloatPermissionUtils.open(activity)
                }
                PERMISSION_USAGE -> {
                    UsagePermissionUtils.open(activity)
                }
                PERMISSION_BATTERY -> {
                    BatteryPermissionUtils.open(activity)
                }
                PERMISSION_AUTO_START -> {
                    // On HarmonyOS no settings intent is started here; on huawei devices
                    // showPermissionDialog has already shown the Harmony dialog instead.
                    if (!RomUtils.isHarmonyOs()) {
                        // startActivity throws if no activity matches the intent, and that
                        // exception propagates to the caller.
                        activity.startActivity(AutoStartIntentUtils.getIntent(activity))
                    }
                }
            }
        } catch (t: Exception) {
            throw t
        }
    }
}
