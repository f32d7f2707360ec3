/*
 * Binds the permission entries in a PermissionWrapBean to RecyclerView rows, each showing a title,
 * a description, a status label and an arrow. onCreateViewHolder inflates the row layout, and
 * ViewHolder looks up its views once. onBindViewHolder checks the position against the list and
 * passes the entry to convertView, which sets texts, status colour and arrow visibility. Clicks on
 * the row or the status label always reach the listener set through setOnItemClickListener; the
 * arrow forwards them only for entries that are not open.
 */
package com.qihoo.huabao.chatskin

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.common.interfaces.bean.PermissionItemBean
import com.qihoo.common.interfaces.bean.PermissionStatus
import com.qihoo.common.interfaces.bean.PermissionWrapBean

class ChatSkinSettingPermissionAdapter(
    private val context: Context,
    private var permissionWrapBean: PermissionWrapBean
) : RecyclerView.Adapter<ChatSkinSettingPermissionAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, and the safe calls drop any click made before
     * that.
     */
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Listeners are reassigned on every bind, so a recycled holder reports the entry and position
     * of its latest bind.
     */
    @SuppressLint("ResourceAsColor", "UseCompatLoadingForDrawables")
    private fun convertView(
        viewHolder: ViewHolder,
        itemInfo: PermissionItemBean,
        position: Int
    ) {
        viewHolder.mClRoot.setOnClickListener {
            itemClickListener?.onItemClick(itemInfo, position)
        }
        viewHolder.mBtnStatus.setOnClickListener {
            itemClickListener?.onItemClick(itemInfo, position)
        }
        // For open entries the arrow is already invisible, and this check also keeps it from
        // forwarding a click.
        viewHolder.mIvRight.setOnClickListener {
            if (itemInfo.status != PermissionStatus.OPEN) {
                itemClickListener?.onItemClick(itemInfo, position)
            }
        }
        viewHolder.mTvTitle.text = itemInfo.title
        viewHolder.mTvContent.text = itemInfo.content

        // A status other than these three leaves the label text, colour and arrow as the recycled
        // row last had them.
        when (itemInfo.status) {
            PermissionStatus.OPEN -> {
                viewHolder.mBtnStatus.text = context.resources.getString(R.string.permission_guide_opened)
                viewHolder.mBtnStatus.setTextColor(context.resources.getColor(com.qihoo.permission_guide.R.color.tag_popup_bg))
                viewHolder.mIvRight.visibility = View.INVISIBLE
            }
            PermissionStatus.CLOSE -> {
                viewHolder.mBtnStatus.text =
                    context.resources.getString(R.string.permission_guide_un_open)
                viewHolder.mBtnStatus.setTextColor(context.resources.getColor(R.color.btn_positive_color))
                viewHolder.mIvRight.visibility = View.VISIBLE
            }
            PermissionStatus.UN_KNOW -> {
                viewHolder.mBtnStatus.text =
                    context.resources.getString(R.string.permission_guide_self_open)
                viewHolder.mBtnStatus.setTextColor(context.resources.getColor(R.color.btn_text_black_color))
                viewHolder.mIvRight.visibility = View.VISIBLE
            }
            else -> {}
        }

        // With three entries, only position 2 hides its divider. The else branch shows it again on
        // rows that were recycled from the last position.
        if (position == itemCount - 1) {
            viewHolder.mLine.visibility = View.GONE
        } else {
            viewHolder.mLine.visibility = View.VISIBLE
        }
    }

    /**
     * Throws a NullPointerException when mDataList is null.
     */
    override fun getItemCount() = permissionWrapBean.mDataList!!.size

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(itemData: PermissionItemBean, position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position outside the list, or a null list, binds nothing and leaves the holder showing
        // its previous contents.
        if (position >= 0 && permissionWrapBean.mDataList != null && position < permissionWrapBean.mDataList!!.size) {
            convertView(holder, permissionWrapBean.mDataList!![position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false gives the row layout params suited to the
        // RecyclerView without adding the row to it here.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_setting_permission_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Resolves the row's views once per holder instead of on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mClRoot: ConstraintLayout = itemView.findViewById(R.id.cl_permission_root)
        val mTvTitle: TextView = itemView.findViewById(R.id.tv_permission_title)
        val mTvContent: TextView = itemView.findViewById(R.id.tv_permission_content)
        val mBtnStatus: TextView = itemView.findViewById(R.id.btn_permission_status)
        val mIvRight: ImageView = itemView.findViewById(R.id.iv_permission_right)
        val mLine: View = itemView.findViewById(R.id.view_setting_line)
    }
}
