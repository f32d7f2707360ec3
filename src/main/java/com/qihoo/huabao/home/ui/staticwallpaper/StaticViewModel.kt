/*
 * Holds the selected first-level tab, starting at 1 (recommend), and a map from each tab index to
 * a remembered secondary position. Every write uses postValue, so observers get updates later on
 * the main thread, and reading value right after a set can still return the old value.
 */
package com.qihoo.huabao.home.ui.staticwallpaper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.bean.FirstCategory

class StaticViewModel : ViewModel() {
    private val _selectedPosition = MutableLiveData<Int>().apply { value = 1 }
    val selectedPosition: LiveData<Int> = _selectedPosition

    // 管理每个位置的二级Position映射
    private val _secondaryPositionMap = MutableLiveData<MutableMap<Int, Int>>().apply { value = mutableMapOf() }
    val secondaryPositionMap: LiveData<MutableMap<Int, Int>> = _secondaryPositionMap

    /**
     * Resets every index to 0; for example, three tabs give {0=0, 1=0, 2=0}.
     */
    fun setSecondaryPositionMap(firstPositionList: List<FirstCategory>) {
        val empty = mutableMapOf<Int, Int>()
        for (i in firstPositionList.indices) {
            empty[i] = 0
        }

        _secondaryPositionMap.postValue(empty)
    }

    fun setSelectedPosition(position: Int) {
        _selectedPosition.postValue(position)
    }

    // 更新指定一级位置的二级Position，推荐及之前的位置不记录
    fun updateSecondaryPositionMap(firstPosition: Int, secondaryPosition: Int) {
        // Writes to a copy so that observers get a new map. Indices 0 and 1 are skipped, so their
        // entries stay 0.
        if (firstPosition > 1) {
            val currentMap = _secondaryPositionMap.value?.toMutableMap()
            currentMap?.set(firstPosition, secondaryPosition)
            _secondaryPositionMap.postValue(currentMap)
        }
    }

}
