/*
 * Shows a dialog-style guide image for the permission type passed in the permission_type extra,
 * sized to the screen width. onCreate inflates the layout, and initView wires the dismiss actions
 * and picks the image from PermissionDialogUtils. A missing type, or one with no image, closes the
 * activity at once.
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

class HuaweiSettingPermissionDialogActivity : ui.activity.BaseActivity() {
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initView() {
        findViewById<TextView>(R.id.btn_permission_dialog).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_permission_dialog_close).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.cl_permission_dialog_root).setOnClickListener {
            finish()
        }
        // A no-op listener makes the content area clickable, so taps inside it are consumed
        // instead of reaching the root, whose listener finishes.
        findViewById<ConstraintLayout>(R.id.cl_permission_dialog_content).setOnClickListener {
            return@setOnClickListener
        }

        val permissionType = intent.getStringExtra("permission_type")
        if (TextUtils.isEmpty(permissionType)) {
            finish()
        } else {
            val res = PermissionDialogUtils.handlePermissionTypeImage(permissionType!!)
            if (res != null) {
                val contentLayoutParamw =
                    findViewById<ConstraintLayout>(R.id.cl_permission_dialog_content).layoutParams as ConstraintLayout.LayoutParams
                val displayMetrics = resources.displayMetrics
                val resImgWidth = resources.getDrawable(res)
                // Width is 608/720 of the screen, and height keeps the drawable's aspect ratio.
                // For example, a 1080 px wide screen gives 912, and a 608x800 image then gives
                // 912*800/608 = 1200.
                contentLayoutParamw.width = (displayMetrics.widthPixels * 608 / 720.0).toInt()
                contentLayoutParamw.height =
                    contentLayoutParamw.width * resImgWidth.minimumHeight / resImgWidth.minimumWidth
                findViewById<ConstraintLayout>(R.id.cl_permission_dialog_content).layoutParams =
                    contentLayoutParamw
                findViewById<ShapeableImageView>(R.id.iv_permission_dialog_bg).setImageResource(res)
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_dialog)
        initView()
    }
}
