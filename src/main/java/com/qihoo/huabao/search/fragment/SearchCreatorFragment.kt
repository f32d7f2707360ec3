/*
 * Shows creator search results in a pull-to-refresh list with load-more paging, and lets the user
 * follow or unfollow each creator. A refresh clears the paging cursor and calls getMoreWallPager,
 * which asks SearchRepository for a page of creators for the current key. updateWallPagerList then
 * merges each response into the local list and the adapter and stores the cursor for the next
 * page. Follow changes need a logged-in user; otherwise the login screen opens for request 1001,
 * and result 113 reloads the list.
 */
package com.qihoo.huabao.search.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.qihoo.common.data.api.SearchApi
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.bean.SearchAuthorInfo
import com.qihoo.common.interfaces.type.HasNextType
import com.qihoo.common.recycler.MultiStatusView
import com.qihoo.common.refresh.PullRefreshLayout
import com.qihoo.huabao.search.R
import com.qihoo.huabao.search.SearchResultActivity
import com.qihoo.huabao.search.adapter.SearchCreatorAdapter
import com.qihoo.huabao.search.adapter.StaggeredItemDecoration
import com.qihoo.huabao.search.data.repository.SearchRepository
import com.qihoo.huabao.search.dialog.SearchCancelAttentionDialog
import app.loadmore.LoadMoreHelper
import app.net.bean.SearchAuthorListInfo
import app.stats.StatHelper
import ui.activity.BaseActivity
import ui.fragment.BaseFragment

/**
 * Implements IRefreshSearch so the host activity can push a new keyword into this tab.
 */
class SearchCreatorFragment : BaseFragment(), SearchResultActivity.IRefreshSearch {
    private var refreshLayout: PullRefreshLayout? = null
    private var rootView: View? = null
    private var stausView: MultiStatusView? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var loadMoreHelper: LoadMoreHelper

    private var wallPagerAdapter3: SearchCreatorAdapter? = null
    /**
     * Holds the authors loaded so far, kept in step with the adapter so an adapter position can
     * index it in changeAttention; it outlives the view, so initView re-adds it after the view is
     * recreated.
     */
    private val list: MutableList<SearchAuthorInfo> = mutableListOf()
    /**
     * Reused for every request; getMoreWallPager overwrites q and oft before each call.
     */
    private var params = SearchApi.CreatorListParams()
    private var searchKey = ""
    private var isVisibleToUser = false
    /**
     * Cursor for the next page, copied from the previous response's next field; refreshWallPager
     * empties it before requesting again.
     */
    private var offset: String = ""
    private var hasNext = HasNextType.HAS_DATA
    private var staggeredItemDecoration: StaggeredItemDecoration? = null
    /**
     * Set only in onEnter, so refreshSearch fetches at once only after the tab has been entered.
     */
    private var isShowing = false
    private lateinit var mActivity:BaseActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView runs before initData so the adapter and load-more helper exist before the first
        // request is issued.
        rootView = inflater.inflate(R.layout.fragment_search_creator, container, false)
        initView()
        initData()
        return rootView
    }

    private fun initData() {
        // searchKey here is the value from newInstance or the latest refreshSearch call.
        params.q = searchKey
        refreshWallPager()
    }

    private fun initView() {
        recyclerView = rootView?.findViewById(R.id.rv_creator_list)
        // The double-bang throws if the layout has no refresh_layout view.
        refreshLayout = rootView?.findViewById(R.id.refresh_layout)!!
        stausView = rootView?.findViewById(R.id.multi_status_view)
        // 下拉刷新
        refreshLayout!!.setOnRefreshListener { refreshWallPager() }

        // 上拉加载
        refreshLayout!!.setOnLoadListener { }
        // mActivity is set through newInstance, or taken from the host activity when the system
        // recreates the fragment; without a BaseActivity host the fragment keeps the refresh
        // listeners but gets no adapter or load-more helper, and updateWallPagerList then
        // returns early on every result.
        if(!this::mActivity.isInitialized){
            (activity as? BaseActivity)?.let { mActivity = it }
        }
        if(!this::mActivity.isInitialized){
            return
        }
        // A tap sends a stat event with the creator id and position, then opens the creator page.
        val onItemClickListener: SearchCreatorAdapter.OnItemClickListener = object :
            SearchCreatorAdapter.OnItemClickListener {
            override fun onItemClick(itemData: SearchAuthorInfo, position: Int) {
                var bundle = Bundle()
                bundle.putString("creator", itemData.id.toString() + "")
                bundle.putString("location", position.toString() + "")
                StatHelper.sendEvent(context, "100245", bundle)
                performItemClick(itemData, position)
            }
        }
        // The stat status is "cancel" when the creator is currently followed and "focus"
        // otherwise; without a login the login screen opens through fragmentNavigation, so its
        // result returns to onActivityResult.
        val attentionChangeListener = object :SearchCreatorAdapter.IAttentionChangeListener{
            override fun onAttentionChange(info: SearchAuthorInfo, position: Int) {
                var bundle = Bundle()
                bundle.putString("creator", info.id.toString() + "")
                bundle.putString("status", if (info.isFollow == 1) { "cancel" } else { "focus" })
                StatHelper.sendEvent(context, "100246", bundle)
                if (UserInfoLocal.isLogin()) {
                    changeAttention(info, position)
                } else {
                    val postcard = ARouter.getInstance().build("/manager/RouteLoginActivity")
                    ARouter.getInstance().fragmentNavigation(this@SearchCreatorFragment, postcard, 1001)
                }
            }
        }
        wallPagerAdapter3 = SearchCreatorAdapter(mActivity, onItemClickListener,attentionChangeListener)

        (recyclerView?.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        staggeredItemDecoration = StaggeredItemDecoration()
        // Scrolling near the end calls getMoreWallPager with isRefresh false, so later pages are
        // appended instead of replacing the list.
        loadMoreHelper = LoadMoreHelper.Builder()
            .setRecyclerView(
                recyclerView!!
            )
            .setAdapter(wallPagerAdapter3)
            .setStaggered()
            .setOnLoadMoreListener { getMoreWallPager() }
            .setStartPage(1)
            .setPreloadCount(5)
            .setPageSize(1)
            .setSpanCount(1)
            .addItemDecoration(staggeredItemDecoration)
            .build(context)
        // Restores authors already held in list when the view is rebuilt; on first creation list
        // is empty.
        wallPagerAdapter3!!.addItems(list as List<SearchAuthorInfo>)
    }

    /**
     * Sends the request with the stored cursor; isRefresh is passed through so the callback knows
     * whether to replace or append.
     */
    private fun getMoreWallPager(isRefresh: Boolean = false) {
        params.oft = offset
        params.q = searchKey
        SearchRepository.getCreatorList(params, object :SearchRepository.CreatorListListener{
            override fun callback(info: SearchAuthorListInfo?) {
                // The first response sends a page stat only when the tab is visible; isFirst is
                // cleared either way, so later visibility changes are reported by
                // setUserVisibleHint instead.
                if (isFirst && isVisibleToUser){
                    isFirst = false
                    var bundle = Bundle()
                    bundle.putString("page", "author")
                    bundle.putString("status", if (info?.authorList != null) "1" else "0")
                    StatHelper.sendEvent(context, "100239", bundle)
                }
                if (isFirst){
                    isFirst = false
                }
                updateWallPagerList(info, isRefresh)
            }

        })
        // Runs right after the request is issued, not when the callback arrives, so the pull
        // indicator stops straight away.
        refreshLayout!!.setRefreshing(false)
    }

    private fun refreshWallPager() {
        offset = ""
        getMoreWallPager(true)
    }

    /**
     * Applies one page of results: it shows the content state, stores the cursor and the has-more
     * flag, replaces or appends items, then updates the load-more footer. For example, a refresh
     * returning 3 authors while 10 were shown leaves 3, while a load-more page of 3 makes 13.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateWallPagerList(list: SearchAuthorListInfo?, isRefresh: Boolean) {
        // Returns without changes when initView stopped early and no adapter or load-more helper
        // exists.
        if(stausView == null || !this::loadMoreHelper.isInitialized || wallPagerAdapter3 == null) {
            return
        }
        stausView!!.showContent()
        loadMoreHelper.finishLoading()
        // A null author list, or a null response, shows the empty search only on a refresh or with
        // nothing loaded; the list is left unchanged and the load-more state is not completed.
        if (list?.authorList != null) {
            stausView!!.showContent()
            offset = list.next
            // A hasMore of 1 means more pages remain; any other value ends paging.
            hasNext =
                if (list.hasMore == 1) HasNextType.HAS_DATA else HasNextType.NO_DATA
        } else {
            if (isRefresh || this.list.isEmpty()) stausView!!.showSearchEmpty(true)
            return
        }
        // A refresh clears both the list and the adapter before adding, so items from the old
        // keyword are removed.
        if (isRefresh) {
            this.list.clear()
            wallPagerAdapter3!!.clear()
            this.list.addAll(list.authorList!!)
            wallPagerAdapter3!!.addItems(this.list)
        } else {
            this.list.addAll(list.authorList!!)
            wallPagerAdapter3!!.addItems(list.authorList!!)
        }
        // showNoMore is called before loadComplete, so a last page marks the footer as finished.
        if (hasNext === HasNextType.NO_DATA) {
            loadMoreHelper.showNoMore()
        }
        loadMoreHelper.loadComplete()
        // A refresh that succeeds with an empty author list still shows the empty search state
        // after clearing.
        if (isRefresh && list.authorList!!.isEmpty()) {
            stausView!!.showSearchEmpty(true)
        }
    }

    override fun getPageField(): String {
        return ""
    }

    /**
     * Opens the creator page, passing the creator id as an int extra.
     */
    fun performItemClick(wallPaperInfo: SearchAuthorInfo, position: Int) {
        ARouter.getInstance().build("/creator/CreatorActivity")
            .withInt("creator_id", wallPaperInfo.id).navigation()
    }

    // Starts the postcard's destination from the fragment so the result is delivered back to it
    fun ARouter.fragmentNavigation(fragment: Fragment, postcard: Postcard, requestCode: Int) {
        // completion resolves the postcard's destination class and extras, which the Intent needs
        // before the activity can be started for a result.
        LogisticsCenter.completion(postcard)
        val intent = Intent(fragment.activity, postcard.destination)
        intent.putExtras(postcard.extras)
        fragment.startActivityForResult(intent, requestCode)
    }

    /**
     * Only the login request 1001 returning result 113 reloads the list, so the follow states
     * shown match the new account.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (resultCode == 113) {
                refreshWallPager()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each time the tab is entered it refetches with the current searchKey.
     */
    override fun onEnter() {
        super.onEnter()
        isShowing = true
        refreshWallPager()
    }

    /**
     * The key is always stored; when the tab has not been entered yet, the next onEnter or
     * initData uses it.
     */
    override fun refreshSearch(searchKey: String) {
        this.searchKey = searchKey
        if (isShowing) {
            refreshWallPager()
        }
    }
    /**
     * Stays true until the first response arrives, so the first page stat is sent from the
     * callback and not from setUserVisibleHint.
     */
    private var isFirst = true
    /**
     * After the first response, each time the tab becomes visible it sends a page stat with status
     * "1" when authors are loaded and "0" otherwise.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser

        if (isVisibleToUser && !isFirst) {
            var bundle = Bundle()
            bundle.putString("page", "author")
            bundle.putString("status", if (!list.isNullOrEmpty()) "1" else "0")
            StatHelper.sendEvent(context, "100239", bundle)
        }
    }

    companion object {
        /**
         * Gives the fragment mActivity, which the adapter and the unfollow dialog both need; a
         * recreated fragment takes it from its host activity instead.
         */
        fun newInstance(searchKey: String, activity: BaseActivity): SearchCreatorFragment {
            return SearchCreatorFragment().apply {
                this.searchKey = searchKey
                mActivity = activity
            }
        }
    }

    private fun showNetError() {
        refreshWallPager()
        loadMoreHelper.showNetError()
    }

    /**
     * A followed creator gets a confirmation dialog: cancel only sends a stat, and ensure sends a
     * stat and then asks to remove the follow. A creator who is not followed is followed directly.
     * On success, both the item and the list entry at position get the new flag, and the row is
     * redrawn with payload 1. A failed call leaves the state unchanged.
     */
    private fun changeAttention(itemInfo: SearchAuthorInfo, position: Int) {
        if (itemInfo.isFollow == 1) {
            SearchCancelAttentionDialog(mActivity, object : SearchCancelAttentionDialog.IRemoveAttentionListener {
                override fun cancel() {
                    var bundle = Bundle()
                    bundle.putString("creator", itemInfo.id.toString() + "")
                    StatHelper.sendEvent(context,"100248",bundle)
                }

                override fun ensure() {
                    var bundle = Bundle()
                    bundle.putString("creator", itemInfo.id.toString() + "")
                    StatHelper.sendEvent(context,"100247",bundle)
                    WallPaperRepository.getRemoveAttentionCreator(itemInfo.id, object: WallPaperRepository.WallPaperCommonListListener{
                        override fun callback(success: Boolean, msg: String?) {
                            if (success) {
                                itemInfo.isFollow = 0
                                list[position].isFollow = 0
                                loadMoreHelper.notifyItemChanged(position, 1)
                            }
                        }
                    })
                }

            }).show()
        } else {
            WallPaperRepository.getAttentionCreator(itemInfo.id, object: WallPaperRepository.WallPaperCommonListListener{
                override fun callback(success: Boolean, msg: String?) {
                    if (success) {
                        itemInfo.isFollow = 1
                        list[position].isFollow = 1
                        loadMoreHelper.notifyItemChanged(position, 1)
                    }
                }
            })
        }
    }
}
