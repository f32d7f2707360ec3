/*
 * Shows one permission entry as a card. The constructor inflates a layout into the view itself,
 * fills the title and content text from the bean, sets the button label from the bean's status,
 * and forwards taps anywhere on the card to a listener that can be registered later. The card is
 * filled only once, during init, so assigning a new mData afterwards does not update what is
 * displayed.
 */
package com.qihoo.permission_guide.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.qihoo.common.interfaces.bean.PermissionItemBean
import com.qihoo.common.interfaces.bean.PermissionStatus
import com.qihoo.permission_guide.R

@SuppressLint("ViewConstructor")
class PermissionItemView @JvmOverloads constructor(
    context: Context, var mData: PermissionItemBean, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mRootView: View
    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mBtnStatus: Button
    /**
     * Stays null until setClickListener is called, so taps before then do nothing.
     */
    private var mListener: OnClickListener? = null
    init {
        initView()
    }

    private fun initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_item_permission, this)
        mTvTitle = mRootView.findViewById(R.id.tv_permission_title)
        mTvContent = mRootView.findViewById(R.id.tv_permission_content)
        mBtnStatus = mRootView.findViewById(R.id.btn_permission_status)
        mTvTitle.text = mData.title
        mTvContent.text = mData.content
        // Any status other than the three listed leaves the button label unchanged.
        when (mData.status) {
            PermissionStatus.OPEN -> mBtnStatus.text = "已开启"
            PermissionStatus.CLOSE -> mBtnStatus.text = "去开启"
            PermissionStatus.UN_KNOW -> mBtnStatus.text = "手动设置"
            else -> {

            }
        }

        // The listener is looked up at tap time, not at setup, so registering it after
        // construction still takes effect.
        mRootView.setOnClickListener {
            mListener?.onClick(mData)
        }
    }

    fun setClickListener(listener: OnClickListener) {
        this.mListener = listener
    }

    interface OnClickListener {
        fun onClick(itemBean: PermissionItemBean)
    }
}
