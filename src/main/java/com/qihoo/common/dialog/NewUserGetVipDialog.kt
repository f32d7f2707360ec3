/*
 * Shows a bottom sheet listing reward messages for a new user, built once from an AwardInfo. The
 * guide toast comes first if it is non-empty, followed by every share toast, and the share bean
 * value picks the header icon. The messages feed an AwardListAdapter through a LoadMoreHelper, and
 * a stat event records which mix of rewards was shown. Cancelling and the confirm button both
 * report 0 to IDialogCallback.
 */
package com.qihoo.common.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ui.activity.BaseActivity
import app.stats.StatHelper
import app.loadmore.LoadMoreHelper
import app.util2.DensityUtils
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R
import com.qihoo.common.adapter.AwardListAdapter
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.common.interfaces.bean.AwardInfo

class NewUserGetVipDialog(activity: BaseActivity, val info: AwardInfo, val iDialogCallback: IDialogCallback) : BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener, DialogInterface.OnCancelListener {
    private val mContext: BaseActivity
    /**
     * Filled only during init. Its size drives the bottom padding, the list contents and the
     * reward value sent with the stat event.
     */
    var toastList: MutableList<String> = mutableListOf()

    init {
        setContentView(R.layout.dialog_new_user_dialog)
        mContext = activity
        val icon = findViewById<ImageView>(R.id.icon)
        val container = findViewById<ConstraintLayout>(R.id.container)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        findViewById<Button>(R.id.confirm_button).setOnClickListener(this)
        setOnCancelListener(this)

        val guide = info.guideInfo
        val shareInfo = info.shareInfo
        guide?.let {
            val toast = it.toast
            if (!TextUtils.isEmpty(toast)) {
                toastList.add(toast.toString())
            }
        }
        shareInfo?.let {
            val toasts = it.toasts
            val style = it.bean
            toasts?.let { list ->
                if (list.isNotEmpty()) {
                    for (index in 0 until list.size) {
                        toastList.add(list[index])
                    }
                }

            }
            // Only 0 and 1 set an icon; any other value, or a null shareInfo, leaves the icon from
            // the layout.
            when (style) {
                0 -> {
                    icon.setImageResource(R.drawable.dialogs_vip_ic)//vip
                }
                1 -> {
                    icon.setImageResource(R.drawable.dialogs_vip_beans_ic)//beans
                }
            }
        }

        // With two or more messages the container gains 28 dp of bottom padding.
        if (toastList.size > 1) {
            container.setPadding(0, 0, 0, DensityUtils.dp2px(28f))
        }
        val mAdapter = AwardListAdapter(activity)
        // The load-more listener does nothing, so the helper only displays the messages added
        // below. Pages start at 1 with 5 items each.
        val mLoadMoreHelper = LoadMoreHelper.Builder()
            .setRecyclerView(recyclerView)
            .setAdapter(mAdapter)
            .setOnLoadMoreListener { }
            .setStartPage(1)
            .setPageSize(5)
            .setPreloadCount(1)
            .build(activity)
        mAdapter.addItems(toastList)
        mLoadMoreHelper.notifyDataChanged()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.setDimAmount(0.4f)
        val bundle = Bundle()
        // Reward is 1 for one message and 4 for three. For two messages each item is checked in
        // order and a later match overwrites an earlier one, so an item with the first marker
        // followed by an item with the bean marker ends at 3. Zero messages, or more than three,
        // send the event with no reward key.
        if (toastList.size == 1) {
            bundle.putString("reward", "1")
        } else if (toastList.size == 2) {
            for (item in toastList) {
                if (item.contains("助力成功享")) {
                    bundle.putString("reward", "2")
                } else if (item.contains("壁纸豆")) {
                    bundle.putString("reward", "3")
                }
            }
        } else if (toastList.size == 3) {
            bundle.putString("reward", "4")
        }
        StatHelper.sendEvent(activity, "100282", bundle)
    }

    override fun onCancel(dialog: DialogInterface) {
        StatHelper.sendEvent(activity.get(), "100283", null)
        iDialogCallback.callBack(0)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.confirm_button) {
            // The isShowing check stops a repeated tap from sending the event and the callback
            // again after dismissal.
            if (isShowing) {
                StatHelper.sendEvent(activity.get(), "100283", null)
                iDialogCallback.callBack(0)
                dismiss()
            }
        }
    }
}
