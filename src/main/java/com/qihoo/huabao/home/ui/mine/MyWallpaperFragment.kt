/*
 * Shows one tab of the user's own wallpapers in a paged, staggered three-column grid, with a
 * header for picking a secondary category and a footer for empty, error and no-more states. The
 * tab is picked by mTabPosition: positions 0 and 1 match directly, and later tabs match by
 * comparing their title in mTabs with string resources. For a logged-in user, getMoreWallPager
 * asks WallPaperRepository for a page starting at mOffset, and the success callback passes it to
 * updateWallPagerList, which stores the next offset and merges the rows. For a logged-out user,
 * tab 0 shows a locally saved list and the other tabs show an empty state. mWallPagerList and the
 * adapter are kept in step by hand, so any change to one is made to the other.
 */
package com.qihoo.huabao.home.ui.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.home.databinding.AbstractRefreshBinding
import app.loadmore.LoadMoreHelper
import app.net.bean.WallPagerListInfo
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.stats.StatHelper
import app.util2.ContextHolder
import app.util2.PrefsUtils
import com.google.gson.Gson
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.UserRepository
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.interfaces.bean.WallPaperListRequestParams
import com.qihoo.common.interfaces.type.ApiType
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.common.interfaces.type.HasNextType
import com.qihoo.common.utils.WallpaperSaveUtils
import com.qihoo.huabao.home.R
import com.qihoo.huabao.home.adapter.StaggeredMineItemDecoration
import com.qihoo.huabao.home.ui.mine.adapter.MyWallPagerListAdapter
import com.qihoo.huabao.home.ui.mine.view.MyWallpaperSecondaryView
import ui.fragment.BaseFragment
import java.io.Serializable

/**
 * 我的壁纸
 */
class MyWallpaperFragment : BaseFragment() {
    companion object {
        /**
         * 实例化MyWallpaperFragment
         * @param type 壁纸分类(动/静态)
         * @param tabs Tab标题集合
         * @param position 选中的Tab下标
         */
        fun newInstance(viewPager: ViewPager, type: CategoryType, tabs: List<String>, position: Int): MyWallpaperFragment {
            // Every field read later is set here, and mCategoryType is lateinit, so an instance
            // not built through this method fails when initView or getMoreWallPager first reads
            // the category.
            val fragment = MyWallpaperFragment()
            fragment.mViewPager = viewPager
            fragment.mTabPosition = position
            fragment.mCategoryType = type
            fragment.mTabs = tabs
            return fragment
        }
    }

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity.
     */
    private lateinit var mineViewModel: MineViewModel
    private var mViewPager: ViewPager? = null
    /**
     * Set in onCreateView; until then onEnter sends no page event.
     */
    private var mInit = false//是否已初始化
    /**
     * Becomes true after the first refreshWallPager, so setUserVisibleHint does not fetch a second
     * time.
     */
    private var isInit = false//锁定防止重复

    private val mWallPagerList: MutableList<WallPaperInfo> = mutableListOf()//壁纸列表

    /**
     * Stays -1 until newInstance sets it; -1 matches none of the tab branches or stat events.
     */
    private var mTabPosition: Int = -1            // 选中的Tab下标
    private var mTabs: List<String> = mutableListOf()               //Tab队列
    private lateinit var mCategoryType: CategoryType               //当前所处Tab (动/静)
    private lateinit var recyclerAdapter: MyWallPagerListAdapter           //RecyclerView适配器
    private lateinit var mHelper: LoadMoreHelper                         //加载辅助
    lateinit var rootView: AbstractRefreshBinding

    private lateinit var mstaggeredItemDecoration: StaggeredMineItemDecoration//间隔

    /**
     * An empty value asks for the first page; each successful response replaces it with info.next.
     */
    private var mOffset: String = ""//加载点
    private var COMPLETED_ID = 1
    /**
     * Set only from info.hasMore, and picks between the no-more footer and finishing a load.
     */
    private var mHasNext: HasNextType = HasNextType.HAS_DATA //是否还有更多数据

    private fun initData() {
        mineViewModel = ViewModelProvider(requireActivity()).get(MineViewModel::class.java)
    }
    private fun initLogin() {
        // 登录状态改变
        mineViewModel.userInfo.observe(viewLifecycleOwner) {
            if (isVisible) {
                refreshWallPager()
            }
        }
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        // 与联动设置viewPager
        mViewPager?.let { rootView.refreshLayout.setViewPager(it) }
        // 自定义下拉刷新SwipeRefreshLayout
        rootView.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh reloads the first page and, only when logged in, also asks for fresh
            // user info.
            refreshWallPager()
            refreshUserInfo()
        }
        // 自定义加载SwipeRefreshLayout
        rootView.refreshLayout.setOnLoadListener {
        }


        // 适配器 条目点击监听
        val adapterListener = object : MyWallPagerListAdapter.OnItemClickListener {
            override fun onItemClick(itemData: WallPaperInfo, position: Int) {
                onWallPagerClick(itemData, position)
                when(mTabPosition){
                     // Tab positions 0 to 3 each send their own click event; any other position
                     // sends none.
                     0 -> StatHelper.sendEvent(context,"100105",statBundle(itemData.id))
                     1 -> StatHelper.sendEvent(context,"100107",statBundle(itemData.id))
                     2 -> StatHelper.sendEvent(context,"100109",statBundle(itemData.id))
                     3 -> StatHelper.sendEvent(context, "100257",statBundle(itemData.id))
                }
            }

            override fun onItemDeleteClick(itemData: WallPaperInfo, position: Int) {
                onWallPagerDelete(itemData, position)
                StatHelper.sendEvent(context,"100103",statBundle(itemData.id))
            }

            override fun onItemRepealDeleteClick(itemData: WallPaperInfo, position: Int) {
                onWallPagerRepealDelete(itemData, position)
                StatHelper.sendEvent(context,"100104",statBundle(itemData.id))
            }

            // Only for a logged-out user, the remaining list is saved as JSON under the pref key,
            // in the reverse of display order.
            override fun onDeleteLocalData(){
                if(!UserInfoLocal.isLogin()){
                    val safe = mWallPagerList.reversed()
                    PrefsUtils.putPrefValue("sp_key_wallpaper_success",ContextHolder.getContext(),"sp_key_wallpaper_success",Gson().toJson(safe))
                }
            }
        }
        // The adapter gets the tab position too, so it can vary item behaviour by tab.
        recyclerAdapter = MyWallPagerListAdapter(requireContext(), mTabPosition, adapterListener)

        //瀑布流
        mstaggeredItemDecoration = StaggeredMineItemDecoration()

        //辅助
        mHelper = LoadMoreHelper.Builder()
                .setRecyclerView(rootView.recyclerView)
                .setAdapter(recyclerAdapter)
                .enableLoadMore()
                .setOnLoadMoreListener {
                    // An empty offset (a first page that failed, retried from the error view)
                    // loads as a refresh, so it replaces the rows shown rather than adding to them.
                    getMoreWallPager(mOffset.isEmpty())
                    return@setOnLoadMoreListener
                }
                .setStartPage(1)
                .setPageSize(5)
                .setSpanCount(3)
                .setStaggered()
                .addItemDecoration(mstaggeredItemDecoration)
                .build(context)

        // On first creation the list is empty; if the view is recreated for the same fragment
        // instance, this refills the adapter with the rows kept in mWallPagerList.
        recyclerAdapter.addItems(mWallPagerList)
        //顶部二级分类
        val mSecondaryView = MyWallpaperSecondaryView(requireContext(), object : MyWallpaperSecondaryView.ISecondaryCategoryChangeListener {
            // Changing the secondary category drops the current rows, switches mCategoryType,
            // loads the first page of the new category and sends the page event again.
            override fun onSecondaryCategoryChanged(secondaryCategory: CategoryType) {
                mWallPagerList.clear()
                mCategoryType = secondaryCategory
                refreshWallPager()
                initStat(mTabPosition)
            }
        })
        mHelper.addHeaderView(mSecondaryView)
        // Registered after mHelper is built; getMoreWallPager returns early while mHelper is
        // uninitialized, so a reload triggered earlier would do nothing.
        initLogin()

        //未登录界面 下载当前页面数据
        if(!UserInfoLocal.isLogin()) refreshWallPager()
    }

    private fun refreshUserInfo() {
        if (UserInfoLocal.isLogin()) {
            UserRepository.getUserInfo(null)
        }
    }

    /**
     * Clearing the offset first makes the request ask for page one, and isRefresh = true makes the
     * result replace the rows instead of being added to them.
     */
    private fun refreshWallPager() {
        mOffset = ""
        getMoreWallPager(true)
        isInit = true
    }

    /**
     * 获取更多壁纸列表数据
     * @param isRefresh 是否刷新数据
     */
    private fun getMoreWallPager(isRefresh: Boolean) {
        // Guards calls that can arrive before initView, such as setUserVisibleHint or the userInfo
        // observer.
        if (!this::mHelper.isInitialized) return
        if (mTabs.size > 0) {
            //使用
            if (mTabPosition == 0) {
                if (UserInfoLocal.isLogin()) {
                    WallPaperRepository.getUseWallPagerList(mCategoryType.value, mOffset, listener = object : WallPaperRepository.WallPaperListListener {
                        override fun failCallback(exception: Throwable) {
                            exception.printStackTrace()
                            showNetError()
                        }

                        override fun successCallback(info: WallPagerListInfo?) {
                            updateWallPagerList(info, isRefresh, false)
                        }
                    })
                } else {
                    // The locally saved list has no paging, so all of it is shown at once and the
                    // footer shows no-more.
                    mWallPagerList.clear()
                    recyclerAdapter.clear()
                    val safeList: MutableList<WallPaperInfo> = WallpaperSaveUtils.getWallpaperListType(mCategoryType)
                    if(safeList.size > 0){
                        mWallPagerList.addAll(safeList)
                        recyclerAdapter.addItems(mWallPagerList)
                        mHelper.showNoMore()
                    }else{
                        mHelper.footer.showMineEmpty(mCategoryType)
                    }
                    mHelper.notifyDataChanged()
                }
                //收藏
            } else if (mTabPosition == 1) {
                if (UserInfoLocal.isLogin()) {
                    WallPaperRepository.getLoveWallPagerList(mCategoryType.value, mOffset, listener = object : WallPaperRepository.WallPaperListListener {
                        override fun failCallback(exception: Throwable) {
                            exception.printStackTrace()
                            showNetError()
                        }

                        override fun successCallback(info: WallPagerListInfo?) {
                            updateWallPagerList(info, isRefresh, false)
                        }
                    })
                } else {
                    mWallPagerList.clear()
                    recyclerAdapter.clear()
                    mHelper.notifyDataChanged()
                    mHelper.footer.showMineEmpty(mCategoryType)
                }
                //购买
            } else if (mTabs[mTabPosition].equals(resources.getString(R.string.mine_wallpaper_buy))) {
                if (UserInfoLocal.isLogin()) {
                    WallPaperRepository.getBuyWallPagerList(mCategoryType.value, mOffset, listener = object : WallPaperRepository.WallPaperListListener {
                        override fun failCallback(exception: Throwable) {
                            exception.printStackTrace()
                            showNetError()
                        }

                        override fun successCallback(info: WallPagerListInfo?) {
                            updateWallPagerList(info, isRefresh, false)
                        }
                    })
                } else {
                    mWallPagerList.clear()
                    recyclerAdapter.clear()
                    mHelper.notifyDataChanged()
                    mHelper.footer.showMineEmpty(mCategoryType)
                }
                //制作
            } else if (mTabs[mTabPosition].equals(resources.getString(R.string.mine_wallpaper_works))) {
                // The works tab needs both a login and a positive creator id; otherwise the full
                // empty view is shown instead of the footer's empty state.
                val creator = UserInfoLocal.getUserInfo().createId
                if (UserInfoLocal.isLogin() && creator > 0) {
                    WallPaperRepository.getMyCreatorWallPagerList(creator, mCategoryType.value, mOffset, listener = object : WallPaperRepository.WallPaperListListener {
                        override fun failCallback(exception: Throwable) {
                            exception.printStackTrace()
                            showNetError()
                        }

                        override fun successCallback(info: WallPagerListInfo?) {
                            // isWorks = true makes an empty result use the full empty view, as in
                            // the logged-out branch.
                            updateWallPagerList(info, isRefresh, true)
                        }
                    })
                } else {
                    mWallPagerList.clear()
                    recyclerAdapter.clear()
                    mHelper.notifyDataChanged()
                    mHelper.showEmpty(mCategoryType)
                }
            }
        }
        // The refresh spinner is cleared right after the request or local load starts; it does not
        // wait for a callback.
        rootView.refreshLayout.isRefreshing = false
    }

    /**
     * On a failed request the error view is shown; its retry button asks for the page again.
     */
    private fun showNetError() {  //刷新网络获取失败时
        mHelper.showNetError()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_my_wallpaper,
                container,
                false
        )
        // initData must run before initView, because initView calls initLogin, which observes
        // mineViewModel.
        mInit = true
        initData()
        initView()
        return rootView.root
    }

    /**
     * Sends the tab's page event each time the page is entered, but only once the view has been
     * created.
     */
    override fun onEnter() {
        super.onEnter()
        if (!mInit) {
            return
        }
        initStat(mTabPosition)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 壁纸点击
     */
    fun onWallPagerClick(wallPaperInfo: WallPaperInfo, position: Int) {
        // k is 1 for STATIC and 2 for any other category; oft is the number of rows already loaded
        // (for example, 20 rows gives "20"), and the full current list plus the tapped position go
        // to the detail screen.
        val wallPaperListRequestParams = WallPaperListRequestParams()
        wallPaperListRequestParams.apiType = ApiType.COMMON
        wallPaperListRequestParams.k = if (mCategoryType == CategoryType.STATIC) 1 else 2   //1 静态 2 动态
        wallPaperListRequestParams.size = 18
        wallPaperListRequestParams.oft = mWallPagerList.size.toString()
        Router.getInstance().build("/detail/WallpaperDetailActivity")
            .withInt("wallpaper_select", position)
            .withSerializable("wallpapers_p", wallPaperListRequestParams)
            .withSerializable("wallpapers", mWallPagerList.toTypedArray<WallPaperInfo>() as Serializable)
            .navigation()
    }

    /**
     * 壁纸删除
     */
    fun onWallPagerDelete(wallPaperInfo: WallPaperInfo, position: Int) {
        // The row is removed from the list by value and from the adapter by position. The
        // server-side removal runs only for a logged-in user; a logged-out user's saved list is
        // rewritten through onDeleteLocalData.
        if (mWallPagerList.size > 0) {
            mWallPagerList.remove(wallPaperInfo)
            recyclerAdapter.remove(position)
            mHelper.notifyDataChanged()
            if (UserInfoLocal.isLogin()) {
                WallPaperRepository.removeWallPagerUse(wallPaperInfo)
            }
        }
    }

    /**
     * 壁纸 撤销删除
     */
    fun onWallPagerRepealDelete(wallPaperInfo: WallPaperInfo, position: Int) {
        // Undo puts the item back at the same index in both the list and the adapter. For a
        // logged-in user, it is re-recorded on the server with the current time in seconds.
        mWallPagerList.add(position, wallPaperInfo)
        recyclerAdapter.addItem(position, 0, wallPaperInfo)
        if (UserInfoLocal.isLogin()) {
            WallPaperRepository.setWallPagerSuccess(wallPaperInfo, null, null,
                System.currentTimeMillis() / 1000)
        }
        mHelper.notifyDataChanged()
    }

    //页面可见时，决定是否刷新
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Tab 0 is left out here; other tabs fetch lazily the first time they become visible while
        // still empty and not yet loaded.
        if (isVisibleToUser && mTabPosition != 0 && mWallPagerList.isEmpty() && !isInit) {
            refreshWallPager()
        }
    }

    /**
     * 更新壁纸列表
     * @param info
     * @param isRefresh 是否刷新数据
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateWallPagerList(info: WallPagerListInfo?, isRefresh: Boolean, isWorks: Boolean) {
        // A missing response or list is treated as empty: the rows are cleared, and the works tab
        // gets the full empty view while the other tabs get the footer's empty state.
        if (info == null || info.list == null) {
            mWallPagerList.clear()
            recyclerAdapter.clear()
            if (isWorks) mHelper.showEmpty(mCategoryType) else mHelper.footer.showMineEmpty(mCategoryType)
            mHelper.notifyDataChanged()
            return
        }
        mOffset = info.next
        // Only hasMore == 1 means more pages remain; any other value, such as 0, ends paging.
        mHasNext = if (info.hasMore == 1) HasNextType.HAS_DATA else HasNextType.NO_DATA

        // A refresh replaces the rows; a load-more appends only the new page to the adapter, while
        // the list receives the same rows.
        if (isRefresh) {
            mWallPagerList.clear()
            recyclerAdapter.clear()
            mWallPagerList.addAll(info.list)
            recyclerAdapter.addItems(mWallPagerList)
        } else {
            mWallPagerList.addAll(info.list)
            recyclerAdapter.addItems(info.list!!)
        }
        // With no rows at all, the footer is left alone here; the empty check below handles that
        // case on a refresh.
        if (mWallPagerList.size > 0) {
            if (mHasNext == HasNextType.NO_DATA) {
                mHelper.showNoMore()
            } else {
                mHelper.finishLoadMore()
            }
        }
        mHelper.notifyDataChanged()
        //没有数据时，显示空页面，而不是说没有更多数据
        if (isRefresh && info.list!!.isEmpty()) {
            mWallPagerList.clear()
            recyclerAdapter.clear()
            if (isWorks) mHelper.showEmpty(mCategoryType) else mHelper.footer.showMineEmpty(mCategoryType)
            mHelper.notifyDataChanged()
            return
        }
    }

    override fun getPageField() = ""


    /**
     * 埋点相关
     */
    private fun initStat(position:Int) {
        // The stat needs the category type; without it, no event is sent.
        if (!this::mCategoryType.isInitialized) return
        val bundle = Bundle()
        if (mCategoryType == CategoryType.STATIC) {
            bundle.putString("type", "static")
        }else{
            bundle.putString("type", "dynamic")

        }
        // Each tab position from 0 to 3 sends its own page event; other positions send nothing.
        when(position){
            0 -> StatHelper.sendEvent( ContextHolder.appContext, "100102", bundle)
            1 -> StatHelper.sendEvent( ContextHolder.appContext, "100106", bundle)
            2 -> StatHelper.sendEvent( ContextHolder.appContext, "100108", bundle)
            3 -> StatHelper.sendEvent( ContextHolder.appContext, "100256", bundle)

        }
    }
    /**
     * Builds the click and delete stat payload: the category type plus the id as a string, so id
     * 42 becomes "42".
     */
    private fun statBundle(id: Int): Bundle {
        val bundle = Bundle()
        if (mCategoryType == CategoryType.STATIC) {
            bundle.putString("type", "static")
        }else{
            bundle.putString("type", "dynamic")
        }
        bundle.putString("picture_id",id.toString())
        return bundle
    }
}
