/*
 * Non-cancelable bottom dialog that reports three permission states when built and offers to open
 * a permission guide. On construction it resolves a permission guide service through ARouter and
 * inflates the layout. It then sends a show event marking overlay, usage access and battery
 * optimization as "on" or "off". Each click sends a click event with the button's label. Confirm
 * also navigates to the guide activity with request code 116, and all three buttons dismiss the
 * dialog.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import ui.activity.BaseActivity
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.interfaces.IPermissionGuideService
import com.qihoo.huabao.wallpaper.R

import com.alibaba.android.arouter.launcher.ARouter
import app.stats.StatHelper

class SkinFailedDialog(activity: BaseActivity) : BaseDialog(activity, R.style.transparent_dialog),
    View.OnClickListener {

    private val iPermissionGuideService: IPermissionGuideService
    private val mContext: Context = activity

    init {
        //获取权限引导服务
        iPermissionGuideService =
            ARouter.getInstance().build("/permission/IPermissionGuideServiceIml").navigation() as IPermissionGuideService
        // Must run after the service lookup, because init queries the service; swapping the order
        // would read an unassigned property.
        init()
    }

    @SuppressLint("ResourceType")
    private fun init() {
        setContentView(R.layout.dialog_skin_fail)
        //设置位置和大小
        window?.run {
            attributes = attributes.apply {
                // Width is 672/720 of the screen width, multiplied before integer division; a
                // 1080-pixel screen gives 1080*672/720 = 1008 pixels.
                width = mContext.resources.displayMetrics.widthPixels * 672 / 720
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            setGravity(Gravity.BOTTOM)
        }
        //设置不可取消
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        //关闭按钮
        val btn_confirm = findViewById<Button>(R.id.dialog_skin_btn_confirm)
        val btn_cancel = findViewById<Button>(R.id.dialog_skin_btn_cancel)
        val btn_close = findViewById<ImageView>(R.id.iv_pop_fail_close)
        //设置点击事件
        btn_confirm.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        btn_close.setOnClickListener(this)
        //上报事件
        val ext = Bundle()
        // Each flag is "on" when the service reports the permission granted, or battery
        // optimization ignored, and "off" otherwise.
        ext.putString( "sysoverlay" , if (!iPermissionGuideService.isOverlayPermissionOn(context)) "off" else "on")
        ext.putString("usageaccess", if (!iPermissionGuideService.isUsageAccessOn(context)) "off" else "on")
        ext.putString("batteryopt", if (!iPermissionGuideService.isBatteryOptimizeIgnored(context)) "off" else "on")
        StatHelper.sendEvent(context, "SkinSetFailPopupShow", ext)

    }

    private fun report(btnText: String) {
        val ext = Bundle()
        ext.putString("buttontype", btnText)
        StatHelper.sendEvent(context, "SkinSetFailPopupClick", ext)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.dialog_skin_btn_cancel) {
            //"我知道了"
            report("我知道了")
            if (isShowing) {
                dismiss()
            }
        } else if (v.id == R.id.dialog_skin_btn_confirm) {
            //"去开启权限"
            report("去开启权限")
            //去开启权限
            ARouter.getInstance().build("/permission/PermissionGuideActivity")
                .navigation(mContext as BaseActivity, 116)
            // Dismisses after starting the guide. The result for request code 116 goes to the host
            // activity, which the cast requires to be a BaseActivity.
            if (isShowing) {
                dismiss()
            }
        } else if (v.id == R.id.iv_pop_fail_close) {
            //"关闭"
            report("关闭")
            //关闭
            if (isShowing) {
                dismiss()
            }
        }
    }


}
