/*
 * Shows a guide screen with a device-specific image for one permission type, and reports show and
 * click events for it. onCreate sets the layout and then runs initView. initView reads the type
 * from the intent and stores its analytics label in permissionValue. It then sends the show event
 * and asks PermissionDialogUtils for the drawable, closing the screen if the type is empty or no
 * drawable exists. Both buttons send a click event carrying permissionValue and then finish, so
 * reportClick relies on initView having set the label first.
 */
package com.qihoo.permission_guide

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_AUTO_START
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_BATTERY
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_FLOAT
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_TYPE
import com.qihoo.permission_guide.constans.PermissionGuideConstant.PERMISSION_USAGE
import com.qihoo.permission_guide.utils.PermissionDialogUtils
import ui.activity.BaseActivity
import app.stats.StatHelper

class XiaomiAutoStartPermissionDialogActivity : BaseActivity() {
    /**
     * Analytics label for the current type; it stays empty when the type is not one of the four
     * constants, and reportClick sends whatever it holds.
     */
    private var permissionValue = ""

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initView() {
        findViewById<TextView>(R.id.btn_permission_dialog).setOnClickListener {
            reportClick("我知道了")
            finish()
        }
        findViewById<ImageView>(R.id.iv_permission_dialog_close).setOnClickListener {
            reportClick("叉号")
            finish()
        }
        // Empty listeners make the root and content views clickable, so taps on them are absorbed
        // and do nothing.
        findViewById<ConstraintLayout>(R.id.cl_permission_dialog_root).setOnClickListener {}
        findViewById<ConstraintLayout>(R.id.cl_permission_dialog_content).setOnClickListener {}

        val permissionType = intent.getStringExtra(PERMISSION_TYPE)
        // A missing or empty extra closes the screen at once, before any event is reported.
        if (TextUtils.isEmpty(permissionType)) {
            finish()
        } else {

            // This when has no else branch, so an unrecognised non-empty type leaves
            // permissionValue empty but still reaches reportShow.
            when (permissionType) {
                PERMISSION_FLOAT -> {
                    permissionValue = "悬浮窗引导"
                }
                PERMISSION_USAGE -> {
                    permissionValue = "应用使用情况引导"
                }
                PERMISSION_BATTERY -> {
                    permissionValue = "忽略省电优化引导"
                }
                PERMISSION_AUTO_START -> {
                    permissionValue = "允许自启动引导"
                }
            }
            reportShow(permissionValue)

            // isEmpty was false, so permissionType is non-null here; a null result means this
            // manufacturer has no image for this type.
            val resId = PermissionDialogUtils.handlePermissionTypeImage(permissionType!!)
            if (resId != null) {
                val constraintLayout = findViewById<ConstraintLayout>(R.id.cl_permission_dialog_content)
                val layoutParams = constraintLayout.layoutParams as ConstraintLayout.LayoutParams
                val metrics = resources.displayMetrics
                val drawable = resources.getDrawable(resId)
                // Content width is 608/720 of the screen width; for example, a 1080 px wide screen
                // gives 912.
                val width = (metrics.widthPixels * 608.0 / 720).toInt()
                layoutParams.width = width
                // Height keeps the drawable's aspect ratio in integer math, multiplying before
                // dividing; a 600 by 900 drawable at width 912 gives 912 * 900 / 600 = 1368.
                layoutParams.height = width * drawable.minimumHeight / drawable.minimumWidth
                constraintLayout.layoutParams = layoutParams
                findViewById<ShapeableImageView>(R.id.iv_permission_dialog_bg).setImageResource(resId)
            } else {
                // The show event has already been sent by this point, even though the screen
                // closes without displaying anything.
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_dialog)
        initView()
    }

    /**
     * Sends AuthGuideClick with the stored type label as authtype and the tapped control's label
     * as buttontype.
     */
    private fun reportClick(type: String) {
        var bundle = Bundle()
        bundle.putString("authtype", permissionValue)
        bundle.putString("buttontype", type)
        StatHelper.sendEvent(this, "AuthGuideClick", bundle)
    }

    /**
     * Sends AuthGuideShow with the given label as authtype.
     */
    private fun reportShow(type: String) {
        var bundle = Bundle()
        bundle.putString("authtype", type)
        StatHelper.sendEvent(this, "AuthGuideShow", bundle)
    }
}
