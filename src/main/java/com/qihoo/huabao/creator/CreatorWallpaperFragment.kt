/*
 * Shows a creator's wallpapers in a three-column staggered grid, with pull-to-refresh and paged
 * loading. onCreateView inflates the layout, and initView wires up the refresh layout, the adapter
 * and the LoadMoreHelper. initData then asks for the first page. Every request goes through
 * getMoreWallPager to WallPaperRepository, and the result returns in updateWallPagerList, which
 * replaces or extends mWallPagerList and the adapter and stores the next offset. Tapping a tile
 * opens the detail screen with every loaded row and sends a stat event.
 */
package com.qihoo.huabao.creator

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import ui.activity.BaseActivity
import ui.fragment.BaseFragment
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.interfaces.bean.WallPaperListRequestParams
import com.qihoo.common.interfaces.type.ApiType
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.common.interfaces.type.HasNextType
import com.qihoo.common.refresh.PullRefreshLayout
import app.net.bean.WallPagerListInfo
import app.loadmore.LoadMoreHelper
import com.qihoo.huabao.creator.adapter.CreatorWallPaperListAdapter
import com.qihoo.huabao.creator.adapter.StaggeredItemDecoration
import app.stats.StatHelper
import java.io.Serializable

class CreatorWallpaperFragment : BaseFragment() {
    private lateinit var mViewPager: ViewPager2
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRefreshLayout: PullRefreshLayout
    private lateinit var mHelper: LoadMoreHelper
    private lateinit var recyclerAdapter: CreatorWallPaperListAdapter
    /**
     * Every row loaded so far, kept in step with the adapter. The detail screen receives this
     * list, and its size becomes the detail request's offset.
     */
    private val mWallPagerList: MutableList<WallPaperInfo> = mutableListOf()
    private lateinit var mCategoryType: CategoryType
    /**
     * In getMoreWallPager, position 0 forces LIVE and position 1 forces STATIC. Any other value,
     * including the default -1, keeps the type given to newInstance.
     */
    private var mTabPosition: Int = -1
    lateinit var rootView: View
    /**
     * Server cursor for the next page, taken from info.next. An empty value asks for the first
     * page.
     */
    private var mOffset: String = ""
    /**
     * Set from info.hasMore, where only the value 1 means more pages remain.
     */
    private var mHasNext: HasNextType = HasNextType.HAS_DATA

    override fun getPageField(): String {
        return ""
    }

    /**
     * 0 means no creator, and getMoreWallPager then sends no request.
     */
    private var mId: Int = 0
    private lateinit var mstaggeredItemDecoration: StaggeredItemDecoration

    companion object {
        /**
         * The arguments are written straight into fields. mViewPager is only initialized on this
         * path, so initView checks it before use.
         */
        fun newInstance(
            viewPager: ViewPager2, id: Int, type: CategoryType,
            position: Int
        ): CreatorWallpaperFragment {
            val wallpaperFragment = CreatorWallpaperFragment()
            wallpaperFragment.mViewPager = viewPager
            wallpaperFragment.mTabPosition = position
            wallpaperFragment.mId = id
            wallpaperFragment.mCategoryType = type
            return wallpaperFragment
        }
    }

    /**
     * The tab position overrides the category, so tab 1 always loads STATIC whatever type
     * newInstance received. No request is made without a category or with mId 0. The refresh
     * spinner is stopped as soon as the request is issued, not when it returns.
     */
    private fun getMoreWallPager(isRefresh: Boolean = false) {
        if (mTabPosition == 0) {
            mCategoryType = CategoryType.LIVE
        } else if (mTabPosition == 1) {
            mCategoryType = CategoryType.STATIC
        }
        if (this::mCategoryType.isInitialized) {
            if (mId != 0) {
                WallPaperRepository.getCreatorWallPagerList(mId,
                    mCategoryType.value,
                    mOffset,
                    listener = object : WallPaperRepository.WallPaperListListener {
                        override fun successCallback(info: WallPagerListInfo?) {
                            updateWallPagerList(info, isRefresh)
                        }

                        override fun failCallback(exception: Throwable) {
                            exception.printStackTrace()
                            showNetError()
                        }
                    })
                mRefreshLayout.setRefreshing(false)
            }
        }
    }

    private fun initData() {
        //获取 我的 壁纸列表
        refreshWallPager()
    }

    private fun initView() {
        mRecyclerView = rootView.findViewById(R.id.rv_creator_wallpaper)
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        if (this::mViewPager.isInitialized) {
            mRefreshLayout.setViewPager(mViewPager)
        }
        mRefreshLayout.setOnRefreshListener {
            refreshWallPager()
        }
        mRefreshLayout.setOnLoadListener {

        }
        recyclerAdapter = CreatorWallPaperListAdapter(
            requireContext(),
            mTabPosition,
            object : CreatorWallPaperListAdapter.OnItemClickListener {
                override fun onItemClick(itemData: WallPaperInfo, position: Int) {
                    onWallPagerClick(itemData, position)
                    val bundle = Bundle()
                    // Stat payload holds the creator id, the picture id, and "static" for STATIC
                    // or "dynamic" for any other category, LIVE included.
                    bundle.putString("creator", itemData.author.id.toString())

                    if (mCategoryType == CategoryType.STATIC) {
                        bundle.putString("type", "static")
                    } else {
                        bundle.putString("type", "dynamic")
                    }
                    bundle.putString("picture_id", itemData.id.toString())
                    StatHelper.sendEvent(context, "100151", bundle)
                }
            })

        mstaggeredItemDecoration = StaggeredItemDecoration()
        mHelper =
            LoadMoreHelper.Builder().setRecyclerView(mRecyclerView)
                .setAdapter(recyclerAdapter)
                .enableLoadMore()
                // An empty offset (a first page that failed, retried from the error view) loads
                // as a refresh, so it replaces the rows shown rather than adding to them.
                .setOnLoadMoreListener { getMoreWallPager(mOffset.isEmpty()) }
                .setStartPage(1)
                .setPreloadCount(5)
                .setSpanCount(3)
                .setStaggered()
                .addItemDecoration(mstaggeredItemDecoration)
                .build(context)

        // On a recreated view, the rows kept in the fragment are shown again straight away; the
        // refresh from initData then replaces them.
        recyclerAdapter.addItems(mWallPagerList)
    }

    /**
     * Clearing the offset makes the server return the first page, and isRefresh makes the result
     * replace the rows instead of adding to them.
     */
    private fun refreshWallPager() {
        mOffset = ""
        getMoreWallPager(true)
    }

    /**
     * A failed request shows the error state in the load-more helper, whose retry button asks for
     * the page again.
     */
    private fun showNetError() {
        mHelper.showNetError()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_creator_wallpaper, container, false)
        // initView must run first, because the request path uses mRefreshLayout, mHelper and
        // recyclerAdapter.
        initView()
        initData()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        UserInfoLocal.isLogin()
    }

    /**
     * Builds request parameters so the detail screen can keep paging. k is 1 for STATIC and 2
     * otherwise, the page size is 18, and oft is the number of loaded rows, so with 36 loaded it
     * is "36". Request code 112 is used for the result.
     */
    fun onWallPagerClick(wallPaperInfo: WallPaperInfo, position: Int) {
        val params = WallPaperListRequestParams()
        params.apiType = ApiType.COMMON
        val type = if (mCategoryType == CategoryType.STATIC) 1 else 2
        params.k = type
        params.size = 18
        params.oft = mWallPagerList.size.toString()
        ARouter.getInstance().build("/detail/WallpaperDetailActivity")
            .withInt("wallpaper_select", position)
            .withSerializable("wallpapers_p", params)
            .withSerializable("wallpapers", mWallPagerList.toTypedArray() as Serializable)
            .navigation(context as BaseActivity, 112)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateWallPagerList(info: WallPagerListInfo?, isRefresh: Boolean) {
        // Stops the loading state first, so every path below starts from a settled helper.
        mHelper.finishLoading()
        val list = info?.list
        // A null response or list shows the empty state and leaves the offset and rows untouched,
        // so a retry asks for the same page.
        if (info == null || list == null) {
            mHelper.showEmpty(mCategoryType)
        } else {
            mOffset = info.next
            mHasNext = if (info.hasMore == 1) {
                HasNextType.HAS_DATA
            } else {
                HasNextType.NO_DATA
            }

            // On refresh both lists are cleared and refilled. When appending, only the new page
            // goes to the adapter, because it already holds the earlier rows.
            if (isRefresh) {
                mWallPagerList.clear()
                recyclerAdapter.clear()
                mWallPagerList.addAll(list)
                recyclerAdapter.addItems(mWallPagerList)
            } else {
                mWallPagerList.addAll(list)
                recyclerAdapter.addItems(list)
            }

            // For example, after 18 rows a last page of 12 with hasMore 0 leaves 30 rows and shows
            // "no more". An empty first page skips this because the size is 0.
            if (mHasNext == HasNextType.NO_DATA && mWallPagerList.size > 0) {
                mHelper.showNoMore()
            }
            mHelper.loadComplete()

            // Checked after loadComplete, so an empty first page ends in the empty state rather
            // than a finished list.
            if (isRefresh && list.isEmpty()) {
                mHelper.showEmpty(mCategoryType)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
