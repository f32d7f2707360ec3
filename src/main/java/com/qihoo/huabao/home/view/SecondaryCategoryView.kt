/*
 * Shows a horizontal, scrollable strip of secondary categories whose adapter starts from the
 * constructor's selected position and list, and passes every item click straight to the
 * constructor's listener. Callers then drive it: updateData swaps the list, updateSelectedPosition
 * moves the highlight and scrolls to that item, and handlerScroll smooth-scrolls so that the item
 * two places before a position snaps to the start. It also claims the touches that reach it and
 * stops its ancestors from intercepting them.
 */
package com.qihoo.huabao.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.huabao.home.R
import com.qihoo.huabao.home.adapter.CenterLayoutManager
import app.net.bean.SecondaryCategory
import app.ui.secondary.SecondaryAdapter
import app.ui.secondary.SpacingItemDecoration

@SuppressLint("ViewConstructor")
class SecondaryCategoryView @JvmOverloads constructor(
    context: Context,
    var selectedPosition: Int,
    private var mDataList: List<SecondaryCategory>,
    val listener: ISecondaryCategoryChangeListener,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mRootView: View
    private lateinit var centerLayoutManager: CenterLayoutManager
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SecondaryAdapter

    init {
        initView()
    }

    private fun initView() {
        // With a non-null root the layout is attached to this view, so mRootView is this
        // FrameLayout itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.adapter_mat_layout, this)
        recyclerView = mRootView.findViewById(R.id.cl_second_view)
        recyclerView.isNestedScrollingEnabled = false
        adapter = SecondaryAdapter(context, selectedPosition, mDataList)
        adapter.setOnItemClickListener(object : SecondaryAdapter.OnItemClickListener {
            override fun onItemClick(secondaryCategory: SecondaryCategory, pos: Int) {
                // This view's selectedPosition is not changed here; it changes only through
                // updateSelectedPosition.
                listener.onSecondaryCategoryChanged(secondaryCategory, pos)
            }
        })
        centerLayoutManager =
            CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = centerLayoutManager
        recyclerView.addItemDecoration(
            SpacingItemDecoration()
        )
        recyclerView.adapter = adapter
    }

    fun handlerScroll(position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_START // 设置滚动模式为 SNAP_TO_START
            }
        }
        // Targets two items earlier and snaps that item to the start, so the requested item sits
        // third from the left edge; for example, position 5 brings item 3 to the start. Positions
        // 0 and 1 cause no scroll.
        if (position >= 2) {
            smoothScroller.targetPosition = position - 2
            recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Runs only for touches that no child consumed; keeping them stops a scrolling ancestor
        // from taking the gesture.
        parent.requestDisallowInterceptTouchEvent(true)
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(dataList: List<SecondaryCategory>) {
        // The adapter is handed the given list, so new data shows whether or not the caller
        // mutated the list given at construction.
        this.mDataList = dataList
        adapter.items = dataList
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectedPosition(position: Int) {
        // The bounds come from the current list, so updateData should run before selecting inside
        // a new list; an out-of-range index, or any index on an empty list, is ignored.
        if (position >= 0 && position < mDataList.size) {
            this.selectedPosition = position
            adapter.setSelectedPosition(selectedPosition)
            // Unlike handlerScroll, this scrolls to the selected item itself rather than to the
            // item two places before it.
            centerLayoutManager.smoothScrollToPosition(recyclerView, RecyclerView.State(), position)
        }
    }

    interface ISecondaryCategoryChangeListener {
        fun onSecondaryCategoryChanged(secondaryCategory: SecondaryCategory, pos: Int)
    }
}
