/*
 * Shows wallpaper search results for one category as a staggered, paged list with pull-to-refresh
 * and load-more. onCreateView builds the views, copies the key, type and offset into
 * requestParams, then starts a refresh. Every request goes through getMoreWallPager to
 * SearchRepository, whose callback hands the result to updateWallPagerList. That method updates
 * mWallPagerList, the adapter, the offset cursor and the status view. mOffset is shared by all of
 * these: each request sends it, and each non-null response replaces it with the server's next
 * value. Stat event 100239 is sent once by the first response while visible, then by later
 * visibility changes.
 */
package com.qihoo.huabao.search.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.qihoo.common.data.api.SearchApi
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.interfaces.bean.WallPaperListRequestParams
import com.qihoo.common.interfaces.type.ApiType
import com.qihoo.common.interfaces.type.HasNextType
import com.qihoo.common.recycler.MultiStatusView
import com.qihoo.common.refresh.PullRefreshLayout
import com.qihoo.huabao.search.R
import com.qihoo.huabao.search.SearchResultActivity
import com.qihoo.huabao.search.adapter.SearchWallPaperAdapter
import com.qihoo.huabao.search.adapter.StaggeredItemDecoration
import com.qihoo.huabao.search.data.repository.SearchRepository
import app.loadmore.LoadMoreHelper
import app.net.bean.WallPagerListInfo
import app.stats.StatHelper
import ui.activity.BaseActivity
import ui.fragment.BaseFragment

class SearchWallpaperFragment : BaseFragment(), SearchResultActivity.IRefreshSearch {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRefreshLayout: PullRefreshLayout
    private lateinit var mStatusView: MultiStatusView
    private val mWallPagerList = ArrayList<WallPaperInfo>()
    private var mCategoryType = 1 //分类类型：动态、静态
    private var mSearchKey: String = ""
    private val requestParams: SearchApi.WallpaperListParams = SearchApi.WallpaperListParams()
    /**
     * Stays true until the first response arrives; while it is true, setUserVisibleHint sends
     * nothing, so the first event comes from the callback instead.
     */
    private var isFirst = true
    /**
     * Latest visibility hint, read by the repository callback to decide whether to send the first
     * event.
     */
    private var isVisibleToUser = false
    private lateinit var mHelper: LoadMoreHelper
    private lateinit var recyclerAdapter: SearchWallPaperAdapter
    private var mstaggeredItemDecoration: StaggeredItemDecoration? = null

    private var mHasNext = HasNextType.HAS_DATA
    /**
     * Paging cursor: cleared by refreshWallPager and overwritten by info.next on each non-null
     * response.
     */
    private var mOffset = ""
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_search_wallpaper, container, false)
        initView()
        // Must follow initView, because the refresh reads mRefreshLayout, mHelper and mStatusView.
        initData()
        return rootView
    }

    private fun initData() {
        // Only kind depends on this step; q and oft are set again before every request in
        // getMoreWallPager.
        requestParams.kind = mCategoryType
        requestParams.q = mSearchKey
        requestParams.oft = mOffset
        refreshWallPager()
    }


    private fun initView() {
        mRecyclerView = rootView.findViewById(R.id.rv_creator_wallpaper)
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        mStatusView = rootView.findViewById(R.id.multi_status_view)
        mRefreshLayout.apply {
            setOnRefreshListener {
                refreshWallPager()
            }
            setOnLoadListener {
            }
        }

        recyclerAdapter = SearchWallPaperAdapter(requireContext(), object : SearchWallPaperAdapter.OnItemClickListener {
            override fun onItemClick(itemData: WallPaperInfo, position: Int) {
                performItemClick(position)
            }

        })
        mstaggeredItemDecoration = StaggeredItemDecoration()
        // When the list nears its end, the helper calls getMoreWallPager with isRefresh false,
        // which appends the page at the current mOffset.
        mHelper = LoadMoreHelper.Builder().setRecyclerView(mRecyclerView).setAdapter(recyclerAdapter).enableLoadMore().setOnLoadMoreListener { getMoreWallPager() }
                .setStartPage(1).setPageSize(5).setPreloadCount(2).setStaggered()
                .addItemDecoration(mstaggeredItemDecoration)
                .build(context)
        // Re-adds any results kept in mWallPagerList, so a recreated view shows the items loaded
        // earlier.
        recyclerAdapter.addItems(mWallPagerList)

    }

    private fun refreshWallPager() {
        mOffset = ""
        getMoreWallPager(true)
    }

    fun performItemClick(position: Int) {
        val params = WallPaperListRequestParams()
        params.apiType = ApiType.SEARCH
        // Type 1 maps to k = 1; any other type maps to 2.
        params.k = if (mCategoryType == 1) 1 else 2
        params.size = 18
        params.oft = mOffset
        params.searchKey = mSearchKey
        // Sends the full loaded list, the clicked index, and params carrying the current key and
        // mOffset, with request code 112.
        ARouter.getInstance().build("/detail/WallpaperDetailActivity").withInt("wallpaper_select", position).withSerializable("wallpapers_p", params).withSerializable("wallpapers", mWallPagerList.toTypedArray()).navigation(context as BaseActivity, 112)

    }

    override fun getPageField(): String = ""

    override fun refreshSearch(searchKey: String) {
        mSearchKey = searchKey
        refreshWallPager()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Only later visits send from here, with status "1" when items are loaded and "0"
        // otherwise.
        if (isVisibleToUser && !isFirst) {
            val params = Bundle()
            if (mCategoryType == 1) {
                params.putString("page", "static")
            } else {
                params.putString("page", "dynamic")
            }

            params.putString("status", if (mWallPagerList.isEmpty()) "0" else "1")

            StatHelper.sendEvent(context, "100239", params)
        }
    }

    private fun getMoreWallPager(isRefresh: Boolean = false) {
        requestParams.oft = mOffset
        requestParams.q = mSearchKey
        SearchRepository.getWallpaperList(requestParams, object : SearchRepository.WallpaperListListener {
            override fun callback(info: WallPagerListInfo?) {
                // Only the first response that arrives while the page is visible sends the event.
                // isFirst is cleared either way, so later events come only from
                // setUserVisibleHint.
                if (isFirst && isVisibleToUser) {
                    isFirst = false
                    val params = Bundle()
                    if (mCategoryType == 1) {
                        params.putString("page", "static")
                    } else {
                        params.putString("page", "dynamic")
                    }
                    // Unlike setUserVisibleHint, status here checks whether the response has a
                    // list, so an empty list still counts as "1".
                    params.putString("status", if (info?.list != null) "1" else "0")

                    StatHelper.sendEvent(context, "100239", params)
                }
                if (isFirst) {
                    isFirst = false
                }
                updateWallPagerList(info, isRefresh)
            }
        })
        // Runs as soon as getWallpaperList returns, not inside the callback.
        mRefreshLayout.isRefreshing = false
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateWallPagerList(info: WallPagerListInfo?, isRefresh: Boolean) {
        // Runs on every response, including null, so a failed request does not leave the loading
        // footer active.
        mStatusView.showContent()
        mHelper.finishLoading()
        if (info?.list != null) {
            mStatusView.showContent()
            mOffset = info.next
            // For example, hasMore 1 gives HAS_DATA, while 0 or any other value gives NO_DATA and
            // shows the no-more footer.
            mHasNext = if (info.hasMore == 1) {
                HasNextType.HAS_DATA
            } else {
                HasNextType.NO_DATA
            }

            // A refresh clears both the list and the adapter and gives the adapter the full list.
            // An append adds only the new page to the adapter, while mWallPagerList collects every
            // page, so both keep the same order.
            if (isRefresh) {
                mWallPagerList.clear()
                recyclerAdapter.clear()
                mWallPagerList.addAll(info.list)
                recyclerAdapter.addItems(mWallPagerList)
            } else {
                mWallPagerList.addAll(info.list)
                recyclerAdapter.addItems(info.list)
            }

            if (mHasNext == HasNextType.NO_DATA) {
                mHelper.showNoMore()
            }
            mHelper.loadComplete()
            // `and` evaluates both sides; an empty first page after a refresh shows the
            // empty-search view.
            if (isRefresh and info.list.isEmpty()) {
                mStatusView.showSearchEmpty(false)
            }
        } else if (isRefresh || mWallPagerList.isEmpty()) {
            mStatusView.showSearchEmpty(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Key and type must be set before the view is created, because initData copies them in
         * onCreateView.
         */
        fun newInstance(searchKey: String, type: Int): SearchWallpaperFragment {
            val f = SearchWallpaperFragment()
            f.mSearchKey = searchKey
            f.mCategoryType = type
            return f
        }
    }
}
