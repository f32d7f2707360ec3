package com.qihoo.huabao.home.ui.mine.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.huabao.home.R

/**
 * 我的壁纸顶部二级分类：动态 / 静态，默认动态
 */
class MyWallpaperSecondaryView(context: Context, private val listener: ISecondaryCategoryChangeListener) :
    LinearLayout(context) {

    private val dynamicBox: CheckBox
    private val staticBox: CheckBox

    init {
        LayoutInflater.from(context).inflate(R.layout.view_my_wallpaper_secondary, this, true)
        dynamicBox = findViewById(R.id.cb_mywallpaper_dynamic)
        staticBox = findViewById(R.id.cb_mywallpaper_static)
        dynamicBox.isChecked = true
        dynamicBox.setOnClickListener { select(CategoryType.LIVE) }
        staticBox.setOnClickListener { select(CategoryType.STATIC) }
    }

    private fun select(type: CategoryType) {
        // The tapped box has already toggled itself: the other one tells what was selected.
        val wasLive = if (type == CategoryType.STATIC) dynamicBox.isChecked else !staticBox.isChecked
        dynamicBox.isChecked = type == CategoryType.LIVE
        staticBox.isChecked = type == CategoryType.STATIC
        // 点选已选中的分类不重新加载
        if (wasLive != (type == CategoryType.LIVE)) {
            listener.onSecondaryCategoryChanged(type)
        }
    }

    interface ISecondaryCategoryChangeListener {
        fun onSecondaryCategoryChanged(secondaryCategory: CategoryType)
    }
}
