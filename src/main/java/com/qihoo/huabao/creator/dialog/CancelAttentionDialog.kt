/*
 * Bottom-anchored confirmation dialog for the creator given by mId. The tv_disagree button reports
 * cancelAttention to the listener and asks WallPaperRepository to remove attention for mId. It
 * reports remove only if that request succeeds. The tv_agree button reports thinkAgain. The dialog
 * is dismissed before either branch runs.
 */
package com.qihoo.huabao.creator.dialog

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.huabao.creator.R
import ui.activity.BaseActivity

class CancelAttentionDialog(
    activity: BaseActivity,
    private val mId: Int,
    private val mIRemoveListener: IRemoveListener
) : BaseDialog(
    activity,
    R.style.huabao_dialog
), View.OnClickListener {

    private val mContext // 通过构造方法传递进来的上下文
            : BaseActivity = activity

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_cancel_attention)

        // 尺寸和宽度
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            val d = mContext!!.resources.displayMetrics
            // Width is 672/720 of the screen width in integer pixels, multiplied before dividing
            // so little is lost; for example, a 1080 px screen gives 1080 * 672 / 720 = 1008 px.
            lp.width = d.widthPixels * 672 / 720 // 宽度为屏幕宽度减48px的dp值
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = lp
            dialogWindow.setGravity(Gravity.BOTTOM)
        }
        setCancelable(true) // 是否可以取消
        setCanceledOnTouchOutside(true) // 触摸dialog之外的地方是否退出
        val tvDisagree = findViewById<TextView>(R.id.tv_disagree)
        val tvAgree = findViewById<TextView>(R.id.tv_agree)
        tvDisagree.setOnClickListener(this)
        tvAgree.setOnClickListener(this)
    }

    /**
     * Callbacks to the owner. thinkAgain and cancelAttention fire at once on the click, while
     * remove fires later from the repository callback.
     */
    public interface IRemoveListener {
        fun thinkAgain()
        fun cancelAttention()
        fun remove()
    }

    override fun onClick(v: View) {
        dismiss()
        when (v.id) {
            R.id.tv_disagree -> {
                mIRemoveListener.cancelAttention()
                WallPaperRepository.getRemoveAttentionCreator(mId,
                    object : WallPaperRepository.WallPaperCommonListListener {
                        // msg is ignored. On failure the listener gets no call after
                        // cancelAttention.
                        override fun callback(success: Boolean, msg: String?) {
                            if (success) {
                                mIRemoveListener.remove()
                            }
                        }
                    }
                )
                dismiss()
            }
            R.id.tv_agree -> {
                mIRemoveListener.thinkAgain()
                dismiss()
            }
        }
    }
}
