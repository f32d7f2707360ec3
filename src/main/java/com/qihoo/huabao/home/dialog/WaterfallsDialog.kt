/*
 * Shows a centered, non-cancelable popup that loads the image at url and records which of its two
 * views the user tapped. All setup runs at construction. onClick sends a stat event, calls the
 * callback for an image tap only, and then closes the dialog.
 */
package com.qihoo.huabao.home.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.huabao.home.R
import app.stats.StatHelper
import com.bumptech.glide.Glide
import ui.activity.BaseActivity

class WaterfallsDialog(activity: BaseActivity, val url: String, private val iDialogCallback: IDialogCallback) :
    BaseDialog(activity, R.style.transparent_dialog),
    View.OnClickListener {

    private val mContext: Context = activity

    /**
     * Property initializers and init blocks run in declaration order, so mContext must stay
     * declared above this block or init() would read it before it is set.
     */
    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_waterfalls)
        window?.let {
            val layoutParams: WindowManager.LayoutParams = it.attributes
            // Multiplying before dividing keeps integer precision; a 1080-pixel-wide screen gives
            // 608 * 1080 / 720 = 912 pixels.
            val width = (mContext.resources.displayMetrics.widthPixels)
            // Dialog takes 608/720 of the screen width
            layoutParams.width = 608 * width / 720
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
            it.setGravity(Gravity.CENTER)
        }
        // Back presses and outside taps do nothing, so onClick is the only place in this class
        // that closes the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val imageView: ShapeableImageView = findViewById(R.id.iv_waterfalls)
        val close: ImageView = findViewById(R.id.iv_waterfalls_close)
        imageView.setOnClickListener(this@WaterfallsDialog)
        close.setOnClickListener(this@WaterfallsDialog)

        // If the URL fails to load, the bundled drawable is shown instead.
        Glide.with(context)
            .load(url)
            .error(R.drawable.open_member_dialog)
            .into(imageView)
    }

    override fun onClick(view: View) {
        val bundle = Bundle()
        when(view.id) {
            // Only the image tap reaches the caller, always with 0; a close tap is recorded as
            // "cancel" and nothing else.
            R.id.iv_waterfalls -> {
                bundle.putString("buttontype", "ok")
                this.iDialogCallback.callBack(0)
            }

            R.id.iv_waterfalls_close -> {
                bundle.putString("buttontype", "cancel")
            }
        }
        StatHelper.sendEvent(mContext, "FeedPopupClick", bundle)

        // The isShowing check skips dismiss() when the dialog is already closed.
        if (isShowing)
            dismiss()
    }


}
