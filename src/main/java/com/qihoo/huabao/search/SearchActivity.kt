/*
 * Runs the search entry screen, which holds a search bar, hot words from cloud config and the
 * saved search history. Every search, whether typed, picked from the hot words or picked from
 * history, goes through performSearch. performSearch logs a stat event, records the trimmed key in
 * history and opens SearchResultActivity for a result. onCreate must inject the intent extras
 * before initView so the bar starts with the passed searchKey, and onResume reloads the history
 * each time the screen comes back.
 */
package com.qihoo.huabao.search

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import app.search.history.SearchHistory
import app.stats.StatHelper

import com.qihoo.common.cloud.CloudManager
import com.qihoo.huabao.search.data.type.SearchSourceType
import com.qihoo.huabao.search.view.SearchBarView
import com.qihoo.huabao.search.view.SearchHistoryView
import com.qihoo.huabao.search.view.SearchSuggestView

import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmField

import ui.activity.FixedOrientationActivity

class SearchActivity : FixedOrientationActivity() {
    @JvmField
    var type:Int = 0

    @JvmField
    var searchKey = ""

    var suggestDataList = mutableListOf<String>()

    var historyDataList = mutableListOf<String>()

    private val cloudManager = CloudManager.instance

    private fun initView(){

        findViewById<SearchBarView>(R.id.search_view).setUp(this, searchKey, true)

        findViewById<SearchBarView>(R.id.search_view)
                .setObserver(object : SearchBarView.SearchBarObserver{

                    override fun search(searchKey: String, searchSourceType: SearchSourceType) {
                        performSearch(searchKey, searchSourceType)
                    }

                    override fun back() {
                        StatHelper.sendEvent(this@SearchActivity, "100238", null)
                        finish()
                    }
                })

        // When the cloud manager or its hot words are null, the suggestion list stays empty and
        // the suggestion view is hidden below.
        this.cloudManager?.get(this)?.hotWords?.let { hotSearchList ->
            this.suggestDataList.addAll(hotSearchList)
        }

        if (this.suggestDataList.isEmpty()){
            findViewById<SearchSuggestView>(R.id.suggest_view).visibility = View.GONE
        }

        findViewById<SearchSuggestView>(R.id.suggest_view).setSuggestions(this.suggestDataList)

        findViewById<SearchSuggestView>(R.id.suggest_view)
                .setObserver { searchKey -> performSearch(searchKey, SearchSourceType.RECOMMEND) }

        findViewById<SearchHistoryView>(R.id.history_view).setObserver(object : SearchHistoryView.HistoryListener{
            override fun search(searchKey: String) {
                performSearch(searchKey,SearchSourceType.HISTORY)
            }

            override fun clear() {
                findViewById<SearchHistoryView>(R.id.history_view).visibility = View.GONE
            }
        })
    }

    private fun performSearch(requestKey:String,searchSourceType: SearchSourceType){
        //搜索统计
        val bundle = Bundle().apply {
            putString("way",searchSourceType.value)
            putString("word",searchKey)
            putString("page","search")
        }
        StatHelper.sendEvent(this@SearchActivity, "100227", bundle)

        // Visibility is restored here because clear() may have hidden the history view earlier.
        findViewById<SearchHistoryView>(R.id.history_view).visibility = View.VISIBLE
        findViewById<SearchHistoryView>(R.id.history_view).addHistory(requestKey.trim())

        findViewById<SearchBarView>(R.id.search_view).setSearchText(this@SearchActivity, requestKey.trim())

        val intent = Intent(this@SearchActivity, SearchResultActivity::class.java)
        intent.putExtra("searchKey", requestKey.trim())
        intent.putExtra("type", type)
        // Request code 1001 is matched in onActivityResult.
        startActivityForResult(intent, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1002 returned for this request empties the search bar, and any other
        // result leaves its text as it was.
        if (requestCode == 1001 && resultCode == 1002) {
            findViewById<SearchBarView>(R.id.search_view).setSearchText( this@SearchActivity, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Injection must come before initView, which reads searchKey to fill the search bar.
        ARouter.getInstance().inject(this)
        initView()

        StatHelper.sendEvent(this@SearchActivity, "100230", null)
    }

    override fun onResume() {
        super.onResume()
        // The list is cleared first so that repeated resumes do not append duplicate entries. The
        // view is forced visible only when history is non-empty, and otherwise it keeps whatever
        // visibility it had.
        historyDataList.clear()
        historyDataList.addAll(SearchHistory.loadHistory(this))
        if (!historyDataList.isNullOrEmpty()){
            findViewById<SearchHistoryView>(R.id.history_view).visibility = View.VISIBLE
        }
        findViewById<SearchHistoryView>(R.id.history_view).setHistory(historyDataList,this)
    }

    /**
     * Activity onTouchEvent only receives touches that no child view consumed, so a tap outside
     * the views hides the keyboard and leaves history editing mode.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        findViewById<SearchBarView>(R.id.search_view).hideSoftInput( this@SearchActivity)
        findViewById<SearchHistoryView>(R.id.history_view).setEditing(false)
        return super.onTouchEvent(event)
    }
}
