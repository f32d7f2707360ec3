/*
 * Lists a group of permission entries in a vertical RecyclerView. During init it inflates the
 * layout, builds a PermissionAdapter from the wrapper bean, attaches an item click handler, and
 * then sets the layout manager and adapter. A tapped item only produces a toast showing its
 * position.
 */
package com.qihoo.permission_guide.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.common.interfaces.bean.PermissionItemBean
import com.qihoo.common.interfaces.bean.PermissionWrapBean
import com.qihoo.permission_guide.PermissionAdapter
import com.qihoo.permission_guide.R
import app.util2.ToastUtils

@SuppressLint("ViewConstructor")
/**
 * 权限外包View
 */
class PermissionWrapView @JvmOverloads constructor(
    context: Context, var mDataList: PermissionWrapBean, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var adapter: PermissionAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var mRootView: View
    init {
        initView()
    }

    private fun initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_wrap_permission, this)
        recyclerView = mRootView.findViewById(R.id.rv_permission)
        // Turning off nested scrolling lets an enclosing scroll container handle scroll gestures
        // instead of this list.
        recyclerView.isNestedScrollingEnabled = false
        adapter = PermissionAdapter(context, mDataList)
        adapter.setOnItemClickListener(object : PermissionAdapter.OnItemClickListener {
            override fun onItemClick(itemData: PermissionItemBean, position: Int) {
                // The toast text is the fixed prefix followed by the position the adapter reports.
                // For example, position 3 gives the prefix followed by 3.
                ToastUtils.showToast(context, "点击了$position", 1000)
            }

        })
        // Both a layout manager and an adapter must be set before the RecyclerView lays out any
        // rows. The vertical LinearLayoutManager stacks those rows from top to bottom.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

}
