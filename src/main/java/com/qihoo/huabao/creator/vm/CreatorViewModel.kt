/*
 * Holds creator-screen state for observers. The selected position starts at 0 and changes only
 * through setSelectedPosition, and userInfo is exposed read-only.
 */
package com.qihoo.huabao.creator.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qihoo.common.interfaces.bean.UserInfo

class CreatorViewModel:ViewModel() {

    private val _userInfo = MutableLiveData<UserInfo>()
    val userInfo: LiveData<UserInfo> get() = _userInfo


    private val _selectedPosition = MutableLiveData<Int>().apply {
        value = 0
    }
    val selectedPosition: LiveData<Int> = _selectedPosition


    fun setSelectedPosition(position:Int){
        // postValue delivers on the main thread later, so a read right after this may still return
        // the old value.
        _selectedPosition.postValue(position)
    }
}
