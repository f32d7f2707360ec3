/*
 * A bottom-anchored dialog with four share options and a cancel entry; init sizes the window and
 * routes every click to onClick, which forwards each share tap to the matching IShareClickListener
 * method and dismisses on cancel. The dialog only reports the chosen option and leaves the sharing
 * to the listener.
 */
package com.qihoo.share.dialog

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.qihoo.base.dialog.BaseDialog
import com.qihoo.share.R

import ui.activity.BaseActivity

class ShareDialog(private val mContext: BaseActivity, private val mIShareClickListener: IShareClickListener) :
    BaseDialog(mContext, R.style.huabao_dialog), View.OnClickListener {

    interface IShareClickListener {
        fun wxShare()
        fun wxFriendShare()
        fun qqShare()
        fun qqSpaceShare()
    }

     lateinit var tvQQ: TextView
     lateinit var tvQQFriend: TextView
     lateinit var tvWx: TextView
     lateinit var tvWxFriend: TextView

    init {
        setContentView(R.layout.dialog_share)
        val window = window
        if (window != null) {
            val attributes = window.attributes
            val dm = context.resources.displayMetrics
            // Width is 672/720 of the screen width, multiplied before the integer divide; on a
            // 1080-px screen this gives 1080*672/720 = 1008 px.
            attributes.width = (dm.widthPixels * 672 / 720)
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            window.setGravity(Gravity.BOTTOM)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The cancel view is not kept as a field because its only job is to send its click into
        // onClick.
        val cancle = findViewById<TextView>(R.id.tv_cancel)
        tvWx = findViewById(R.id.tv_share_wx)
        tvWxFriend = findViewById(R.id.tv_share_wx_friend)
        tvQQ = findViewById(R.id.tv_share_qq)
        tvQQFriend = findViewById(R.id.tv_share_qq_friend)
        tvWx.setOnClickListener(this)
        tvWxFriend.setOnClickListener(this)

        tvQQ.setOnClickListener(this)
        tvQQFriend.setOnClickListener(this)
        cancle.setOnClickListener(this)
    }

    /**
     * Ids outside this chain do nothing; only cancel dismisses, while share taps leave the dialog
     * open for the listener to handle.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.tv_share_wx) {//分享到微信
            mIShareClickListener.wxShare()
        } else if (id == R.id.tv_share_wx_friend) {
            mIShareClickListener.wxFriendShare()
        } else if (id == R.id.tv_share_qq) {
            mIShareClickListener.qqShare()
        } else if (id == R.id.tv_share_qq_friend) {
            mIShareClickListener.qqSpaceShare()
        } else if (id == R.id.tv_cancel) {
            dismiss()
        }

    }


}
