/*
 * Holds static and live variants of tag data for the home screen as LiveData. getMatTags fetches
 * category tags from WallPaperRepository, and updateStartTags routes start info by kind. Each
 * write uses postValue, so it may run on any thread, and observers receive the value on the main
 * thread.
 */
package com.qihoo.huabao.home.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.bean.TagListResponse
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.bean.CommonStartInfo
import com.qihoo.common.interfaces.type.CategoryType

class HomeViewModel : ViewModel() {

    /**
     * Starts at null, so observers see null until a response arrives.
     */
    internal val _staticMatTags = MutableLiveData<TagListResponse>().apply { value = null }
    val staticMatTags: LiveData<TagListResponse> = _staticMatTags

    internal val _liveMatTags = MutableLiveData<TagListResponse>().apply { value = null }
    val liveMatTags: LiveData<TagListResponse> = _liveMatTags

    private val _staticStartTags = MutableLiveData<CommonStartInfo>().apply { value = null }
    val staticStartTags: LiveData<CommonStartInfo> = _staticStartTags

    private val _liveStartTags = MutableLiveData<CommonStartInfo>().apply { value = null }
    val liveStartTags: LiveData<CommonStartInfo> = _liveStartTags

    fun getMatTags(type: CategoryType) {
        WallPaperRepository.getMatTags(type, object : WallPaperRepository.MatTagsListener {
            override fun callback(response: TagListResponse?) {
                // A null response is dropped, so the stream keeps its previous value.
                response?.let {
                    if (type == CategoryType.STATIC) {
                        _staticMatTags.postValue(it)
                    } else if (type == CategoryType.LIVE) {
                        _liveMatTags.postValue(it)
                    }
                }
            }
        })
    }

    fun updateStartTags(startTagsInfo: CommonStartInfo) {
        // Kind 2 goes to the live stream and kind 1 to the static stream; any other kind is
        // ignored.
        if (startTagsInfo.kind == 2) {
            _liveStartTags.postValue(startTagsInfo)
        } else if (startTagsInfo.kind == 1) {
            _staticStartTags.postValue(startTagsInfo)
        }
    }
}
