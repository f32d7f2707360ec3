/*
 * Lists permission entries from a PermissionWrapBean in a RecyclerView; each row shows a title,
 * content and a status button. onCreateViewHolder inflates a row. onBindViewHolder checks the
 * position against mDataList and hands the item to convertView, which sets the text, styles the
 * button by status and routes clicks to the listener set through setOnItemClickListener.
 */
package com.qihoo.permission_guide

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.qihoo.common.interfaces.bean.PermissionItemBean
import com.qihoo.common.interfaces.bean.PermissionStatus
import com.qihoo.common.interfaces.bean.PermissionWrapBean

class PermissionAdapter(
    private val context: Context,
    private var permissionWrapBean: PermissionWrapBean
) : RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {


    /**
     * Null until setOnItemClickListener is called; clicks before that are ignored through the safe
     * call.
     */
    private var itemClickListener: OnItemClickListener? = null


    /**
     * 绑定权限条目的内容、状态与点击事件
     *
     * @param hvp: ViewHolder
     * @param itemInfo: PermissionItemBean
     *
     */
    @SuppressLint("ResourceAsColor", "UseCompatLoadingForDrawables")
    private fun convertView(
        hvp: ViewHolder,
        itemInfo: PermissionItemBean,
        position: Int
    ) {

        // Both the whole row and the status button report the same item and the position it was
        // bound at.
        hvp.mClRoot.setOnClickListener {
            itemClickListener?.onItemClick(itemInfo, position)

        }
        hvp.mBtnStatus.setOnClickListener {
            itemClickListener?.onItemClick(itemInfo, position)
        }
        hvp.mTvTitle.text = itemInfo.title
        hvp.mTvContent.text = itemInfo.content

        // Each branch sets text, color and background together, so a recycled holder never keeps
        // styling from its previous item. OPEN shows the opened text with no background. CLOSE
        // shows the to-open text on the positive button. UN_KNOW shows the self-open text on the
        // negative button.
        when (itemInfo.status) {
            PermissionStatus.OPEN -> {
                //已完成
                hvp.mBtnStatus.text = context.resources.getString(R.string.permission_guide_opened)
                hvp.mBtnStatus.setTextColor(context.resources.getColor(R.color.tag_popup_bg))
                hvp.mBtnStatus.background = null
            }
            PermissionStatus.CLOSE -> {
                //未完成
                hvp.mBtnStatus.text = context.resources.getString(R.string.permission_guide_to_open)
                hvp.mBtnStatus.setTextColor(context.resources.getColor(R.color.white))
                hvp.mBtnStatus.background =
                    context.resources.getDrawable(R.drawable.selector_button_bg_positive)
            }
            PermissionStatus.UN_KNOW -> {
                //无法获知
                hvp.mBtnStatus.setTextColor(context.resources.getColor(R.color.btn_text_black_color))
                hvp.mBtnStatus.text =
                    context.resources.getString(R.string.permission_guide_self_open)
                hvp.mBtnStatus.background =
                    context.resources.getDrawable(R.drawable.selector_button_bg_nagative)
            }
        }
    }


    override fun getItemCount(): Int {
        return permissionWrapBean.mDataList?.size!!
    }

    //条目点击接口
    interface OnItemClickListener {
        /**
         * Receives the bean and the adapter position captured at bind time.
         */
        fun onItemClick(itemData: PermissionItemBean, position: Int)
    }

    //设置条目点击监听
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Out-of-range positions or a null list bind nothing, leaving the holder's old content in
        // place.
        if (position < 0 || permissionWrapBean.mDataList == null || position >= permissionWrapBean.mDataList?.size!!) {
            return
        }

        convertView(holder, permissionWrapBean.mDataList?.get(position)!!, position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_permission_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each row's views are looked up once when the holder is created and reused on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mClRoot: ConstraintLayout = itemView.findViewById(R.id.cl_permission_root)
        val mTvTitle: TextView = itemView.findViewById(R.id.tv_permission_title)
        val mTvContent: TextView = itemView.findViewById(R.id.tv_permission_content)
        val mBtnStatus: TextView = itemView.findViewById(R.id.btn_permission_status)

    }

}
