/*
 * Keeps the live page's selected tab index and a map from each tab index to a second-level
 * position, both as LiveData shared through the activity scope. All writes use postValue, so a new
 * value reaches observers on a later main-thread pass; if several posts happen before that, only
 * the last one is delivered.
 */
package com.qihoo.huabao.home.ui.livewallpaper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.bean.FirstCategory

class LiveViewModel : ViewModel() {
    /**
     * Starts at 1, the recommend tab, which the fragment's `!!` read depends on.
     */
    private val _selectedPosition = MutableLiveData<Int>().apply { value = 1 }
    val selectedPosition: LiveData<Int> = _selectedPosition
    private val _secondaryPositionMap = MutableLiveData<MutableMap<Int, Int>?>().apply { value = mutableMapOf() }
    val secondaryPositionMap: LiveData<MutableMap<Int, Int>?> = _secondaryPositionMap


    // 按一级标签数量重置二级位置
    fun setSecondaryPositionMap(firstPositionList: List<FirstCategory>) {
        // For example, four tabs produce {0=0, 1=0, 2=0, 3=0}.
        val newMap = mutableMapOf<Int, Int>()
        for (i in firstPositionList.indices) {
            newMap[i] = 0; //  默认值为 0
        }
        _secondaryPositionMap.postValue(newMap)
    }

    fun setSelectedPosition(position: Int) {
        _selectedPosition.postValue(position)
    }

    // 更新列表中的一个值
    fun updateSecondaryPositionMap(firstPosition: Int, secondaryPosition: Int) {
        if (firstPosition > 1) {//  推荐和关注不更新
            // A new map is posted instead of changing the current one in place. A reset posted
            // just before this call may not be in value yet.
            val newMap = _secondaryPositionMap.value?.toMutableMap()
            newMap?.put(firstPosition, secondaryPosition)
            _secondaryPositionMap.postValue(newMap)
        }
    }
}
