/*
 * Shows a single permission-guide picture in a dialog-style screen, using the same layout as
 * PermissionDialogActivity, and reports show and click events through StatHelper. After onCreate
 * inflates the layout, initView turns the "permission_type" extra into the label held in
 * permissionValue and reports the show. It then fits the content box to the picture's proportions
 * and sets the picture. Both buttons report a click with that label and then finish. A missing or
 * empty extra, or a type without a picture, finishes the screen right away.
 */
package com.qihoo.permission_guide

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.imageview.ShapeableImageView
import com.qihoo.permission_guide.utils.PermissionDialogUtils

import app.stats.StatHelper

class SettingPermissionDialogActivity : ui.activity.BaseActivity() {

    /**
     * Label read by both report methods as "authtype". It is assigned in initView, and any type
     * other than the four listed leaves it at its initial value.
     */
    private var permissionValue = ""

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initView() {
        this.findViewById<TextView>(R.id.btn_permission_dialog).setOnClickListener {
            reportClick("我知道了")
            this.finish()
        }
        this.findViewById<ImageView>(R.id.iv_permission_dialog_close).setOnClickListener {
            reportClick("叉号")
            this.finish()
        }
        // 拦截点击，避免穿透
        this.findViewById<ConstraintLayout>(R.id.cl_permission_dialog_root).setOnClickListener {
        }
        this.findViewById<ConstraintLayout>(R.id.cl_permission_dialog_content).setOnClickListener {
        }

        val permissionType = this.intent.getStringExtra("permission_type")
        // isEmpty covers null too, so permissionType is non-null by the time the !! below runs.
        if (TextUtils.isEmpty(permissionType)) {
            this.finish()
        } else {
            when (permissionType) {
                "permission_float" -> {
                    this.permissionValue = "悬浮窗引导"
                }
                "permission_battery" -> {
                    this.permissionValue = "忽略省电优化引导"
                }
                "permission_auto_start" -> {
                    this.permissionValue = "允许自启动引导"
                }
                "permission_usage" -> {
                    this.permissionValue = "应用使用情况引导"
                }
            }
            reportShow(this.permissionValue)
            val permission = PermissionDialogUtils.handlePermissionTypeImage(permissionType!!)
            // No picture for this type means nothing can be shown, so the screen closes.
            if (permission != null) {
                val layoutParams = this.findViewById<ConstraintLayout>(R.id.cl_permission_dialog_content).layoutParams as ConstraintLayout.LayoutParams
                val displayMetrics = this.resources.displayMetrics
                val imageSource = resources.getDrawable(permission)
                // Width is screen width * 608 / 720, truncated: a 720-pixel screen gives 608, and
                // a 1440-pixel screen gives 1216.
                layoutParams.width = (displayMetrics.widthPixels * 608.0 / 720).toInt()
                // Height follows the drawable's proportions with integer division: a width of 608
                // and a 300 by 450 drawable give 608 * 450 / 300 = 912.
                layoutParams.height = layoutParams.width * imageSource.minimumHeight / imageSource.minimumWidth
                this.findViewById<ConstraintLayout>(R.id.cl_permission_dialog_content).layoutParams = layoutParams
                this.findViewById<ShapeableImageView>(R.id.iv_permission_dialog_bg).setImageResource(permission)
            } else {
                this.finish()
            }
        }
    }

    private fun reportClick(typeValue: String) {
        val bundle = Bundle()
        bundle.putString("authtype", this.permissionValue)
        bundle.putString("buttontype", typeValue)
        StatHelper.sendEvent(this, "AuthGuideClick", bundle)
    }

    private fun reportShow(value: String) {
        val bundle = Bundle()
        bundle.putString("authtype", value)
        StatHelper.sendEvent(this, "AuthGuideShow", bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_permission_dialog)
        this.initView()
    }

}
