/*
 * Shows one tab of the live wallpaper screen as a two-column staggered list that pages through
 * WallPaperRepository, with the tab index choosing both the request and the header. Tab 0 requires
 * login and loads through getAttenWallPagerList, tab 1 adds a banner and getRecoWallPagerList, and
 * tabs from 2 up add sort and secondary category headers and load through getWallPagerList.
 * onCreateView must build the views and LoadMoreHelper before observers and data loads run,
 * because both touch them. Every load ends in updateWallPagerList, which replaces or appends to
 * mWallPagerList and advances the mOffset cursor. Tab selection state is shared with sibling tabs
 * through activity-scoped view models, and setUserVisibleHint drives refreshes and banner
 * statistics.
 */
package com.qihoo.huabao.home.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.qihoo.common.banner.Banner
import com.qihoo.common.cloud.CloudManager
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.common.interfaces.bean.CloudInfo
import com.qihoo.common.interfaces.bean.CommonStartInfo
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.interfaces.bean.WallPaperListRequestParams
import com.qihoo.common.interfaces.type.ApiType
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.common.interfaces.type.HasNextType
import com.qihoo.common.interfaces.type.SortType
import com.qihoo.common.recycler.MultiStatusView
import com.qihoo.common.refresh.PullRefreshLayout
import com.qihoo.huabao.home.R
import com.qihoo.huabao.home.adapter.StaggeredItemDecoration
import com.qihoo.huabao.home.adapter.WallPaperListAdapter
import com.qihoo.huabao.home.dialog.WaterfallsDialog
import com.qihoo.huabao.home.ui.HomeViewModel
import com.qihoo.huabao.home.ui.livewallpaper.LiveViewModel
import com.qihoo.huabao.home.view.ScrollRecyclerView
import com.qihoo.huabao.home.view.SecondaryCategoryView
import com.qihoo.huabao.home.view.WallPagerSortView
import com.qihoo.ixvatec.IxvaTecUtils
import ui.activity.BaseActivity
import ui.fragment.BaseFragment
import app.net.bean.SecondaryCategory
import app.net.bean.WallPagerListInfo
import app.loadmore.LoadMoreHelper
import app.core.common.banner.BannerAdapter
import app.core.common.banner.BannerIndicator
import app.stats.StatHelper
import app.util2.ContextHolder
import app.util2.DensityUtils
import app.util2.Logger
import app.util2.NetworkUtils
import app.util2.PrefsUtils
import java.io.Serializable
import java.util.ArrayList

/**
 * 动态Fragment
 */
class LiveListFragment : BaseFragment() {
    /**
     * Fetched from the activity's ViewModelProvider in initView, so all tab fragments of the
     * activity share this instance and its per-tab secondary position map.
     */
    private lateinit var liveViewModel: LiveViewModel
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var mRecyclerView: ScrollRecyclerView
    private lateinit var mRefreshLayout: PullRefreshLayout
    /**
     * Switches between content, empty, error and loading states; the error state's retry action is
     * set in showNetError.
     */
    lateinit var mStatusView: MultiStatusView
    private lateinit var mstaggeredItemDecoration: StaggeredItemDecoration
    private lateinit var recyclerAdapter: WallPaperListAdapter
    lateinit var rootView: View
    /**
     * Built in initView; it owns paging, the footer and the header views, and refreshWallPager
     * checks isInitialized because visibility callbacks can arrive before it exists.
     */
    private lateinit var mHelper: LoadMoreHelper
    /**
     * For tabs from 2 up this holds a synthetic first entry for the whole first-level category,
     * followed by that category's items from the tags LiveData.
     */
    private val mSecondaryList: MutableList<SecondaryCategory> = ArrayList()
    /**
     * Stays -1 until the first tags arrive, then follows tag clicks and the shared position map;
     * it is sent as the id in getWallPagerList and in the detail screen parameters.
     */
    private var mSecondaryId = -1
    /**
     * The fragment's own copy of the loaded items, kept in step with the adapter; its size becomes
     * the offset handed to the detail screen.
     */
    private val mWallPagerList: MutableList<WallPaperInfo> = ArrayList()
    private val mCategoryType = CategoryType.LIVE
    /**
     * -1 means not yet known; newInstance sets it, and initView restores it from the arguments
     * after recreation.
     */
    private var mTabPosition = -1
    /**
     * First-level category id of this tab, taken from the tags; updateSecondPosition accepts only
     * start configs whose cate1 equals it.
     */
    private var mFirstId = -1
    private var mSortType = SortType.COMPLEX
    /**
     * Paging cursor copied from the server's next field; refreshWallPager resets it to the empty
     * string before requesting the first page.
     */
    private var mOffset = ""
    private var mHasNext = HasNextType.HAS_DATA
    /**
     * Set only by setUserVisibleHint; initView reads it to decide whether a logged-in tab 0 loads
     * at once.
     */
    private var mIsVisible = false// Fragment是否可见
    /**
     * Becomes true once any refresh has been started, so tabs from 2 up load on their first show
     * but do not reload on every later show.
     */
    private var isInit = false
    /**
     * Armed in initData for tab 1 and cleared by scrollY once the dialog has been shown.
     */
    private var showWaterfallsDialog = false
    private var waterfallsDialog: WaterfallsDialog? = null
    /**
     * Vertical scroll summed while the dialog is armed; for example, with a screen height of 2000,
     * scrolls of 1200 and then 900 reach 2100 and show the dialog on the second scroll.
     */
    private var mScrollY = 0
    private var bannerPosition = 0
    private var isShowRecommend = false
    /**
     * Number of banner exposure events sent during the current visit to tab 1; capped at the
     * banner count and reset when the tab is hidden, so three banners give at most three events
     * per visit.
     */
    private var bannerStatTime = 0

    /**
     * Makes sure the one-off exposure that setUserVisibleHint sends for a single-banner list goes
     * out at most once per visit.
     */
    private var isFirstBannerStat = false
    private lateinit var secondaryCategoryView: SecondaryCategoryView
    private lateinit var sortView: WallPagerSortView

    /**
     * Read once when the fragment object is constructed; addBanner and setUserVisibleHint both
     * index into this list.
     */
    private val videoBannerList = CloudManager().getVideoBannerList(ContextHolder.getHostAppContext())

    val IMAGES = intArrayOf(
        R.drawable.user_bg_top_vip_no,
        R.drawable.user_bg_top_vip_no,
        R.drawable.user_bg_top_vip_no,
        R.drawable.user_bg_top_vip_no,
        R.drawable.user_bg_top_vip_no,
    )

    companion object {
        private const val TAG = "carter"

        // Stores the position both in the field and in the arguments, because a fragment recreated
        // by the system starts with the field back at -1 and initView then reads the argument.
        fun newInstance(
            viewPager: ViewPager, type: CategoryType,
            position: Int
        ): LiveListFragment {
            val fragment = LiveListFragment()

            fragment.mTabPosition = position
            fragment.arguments = Bundle().apply { putInt("tab_position", position) }

            Logger.info(TAG, "Tab${fragment.mTabPosition} newInstance")

            return fragment
        }
    }

    override fun getPageField(): String {
        return ""
    }

    /**
     * The order matters: initObservers uses secondaryCategoryView and the view models created by
     * initView, and initData's refresh needs mHelper built.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        Logger.info(TAG, "Tab$mTabPosition onCreateView")
        rootView = inflater.inflate(R.layout.layout_list_view, container, false)

        initView()
        initObservers()
        initData()

        return rootView
    }

    /**
     * 顶部广告位
     */
    private fun addBanner() {
        // The Banner is always constructed, but it becomes a header only when the cloud list has
        // entries.
        val banner = Banner(requireContext())
        if (!videoBannerList.isNullOrEmpty()) {
            banner.initIndicator(
                requireContext(),
                DensityUtils.dp2px(114f),
                DensityUtils.dp2px(8f)
            )

            // One bundle is shared by the exposure and click events, so each event overwrites
            // banner_url: with the image for exposures and with the link for clicks.
            val bundle = Bundle()
            banner.setViewCreator(BannerAdapter())
                .setPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int, positionOffset: Float, positionOffsetPixels: Int
                    ) {
                    }

                    // Exposures count only while tab 1 is shown, the pref flag is set, and fewer
                    // events than banners have been sent in this visit.
                    override fun onPageSelected(position: Int) {
                        bannerPosition = position
                        val paper = PrefsUtils.getPref(
                            "sp_key_live_wallpaper_paper",
                            false
                        ) as Boolean
                        if (isShowRecommend && paper && bannerStatTime < videoBannerList.size) {
                            bundle.putString(
                                "banner_url",
                                videoBannerList[position].img
                            )
                            StatHelper.sendEvent(context, "100258", bundle)
                            bannerStatTime += 1
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                })
                .setIndicator(
                    BannerIndicator(context).setNormalColor(Color.parseColor("#59FFFFFF")).setSelectedColor(Color.WHITE)
                )
                .setPages(DensityUtils.dp2px(12f), videoBannerList)

            // A banner opens the web view route only when its url is non-empty, and the click
            // event is recorded only in that case.
            banner.setClickListener { view, position ->
                val url = videoBannerList[position].url
                if (!TextUtils.isEmpty(url)) {
                    ARouter.getInstance().build("/webview/WebViewActivity")
                        .withString("url", url)
                        .navigation()
                    //banner 跳转统计
                    bundle.putString(
                        "banner_url",
                        videoBannerList[position].url
                    )
                    StatHelper.sendEvent(context, "100259", bundle)
                }
            }

            // Adds the banner to mHelper, so this must run after the builder in initView.
            mHelper.addHeaderView(banner)
        }
    }

    /**
     * Tab 0 gets no header, tab 1 only the banner, and other tabs get the sort view and then the
     * secondary category view. secondaryCategoryView is initialized only on that last path, which
     * matches initObservers returning early for tabs 0 and 1.
     */
    private fun addHeaderView() {
        if (mTabPosition == 0) {
            return
        }
        if (mTabPosition == 1) {
            addBanner()
            return
        }

        secondaryCategoryView = SecondaryCategoryView(requireContext(), 0, mSecondaryList,
            object : SecondaryCategoryView.ISecondaryCategoryChangeListener {
                override fun onSecondaryCategoryChanged(
                    secondaryCategory: SecondaryCategory, position: Int
                ) {
                    onTagClick(secondaryCategory, position)
                    //二级分类点击统计
                    val bundle = Bundle()
                    bundle.putString(
                        "category2",
                        secondaryCategory.categoryId.toString()
                    )
                    StatHelper.sendEvent(context, "100015", bundle)
                }
            })
        sortView = WallPagerSortView(requireContext(), SortType.COMPLEX,
            object : WallPagerSortView.ISortChangeListener {
                override fun onSortChanged(sortType: SortType) {
                    onSortClick(sortType)
                    //排序统计
                    val bundle = Bundle()
                    if (sortType == SortType.COMPLEX) {
                        bundle.putString("rank", "overall")
                    } else {
                        bundle.putString("rank", "newest")
                    }
                    StatHelper.sendEvent(context, "100016", bundle)
                }
            })
        mHelper.addHeaderView(sortView)
        mHelper.addHeaderView(secondaryCategoryView)

        // Sends one exposure event for each entry the list holds at the moment the headers are
        // built.
        for (secondaryCategory in mSecondaryList) {
            //二级分类曝光
            val bundle = Bundle()
            bundle.putString(
                "category2",
                secondaryCategory.categoryId.toString()
            )
            StatHelper.sendEvent(context, "100014", bundle)
        }
    }

    /**
     * isRefresh defaults to false for the load-more path. When offline, it shows the error view
     * and stops the spinner without making a request.
     */
    private fun getMoreWallPager(isRefresh: Boolean = false) {
        val isConnected = NetworkUtils.isConnected(ContextHolder.getHostAppContext())
        if (!isConnected) {
            showNetError()
            mRefreshLayout.setRefreshing(false)
            return
        }

        val wallPaperListListener = object :
            WallPaperRepository.WallPaperListListener {
            // Passes on the isRefresh captured by this call, so each response knows whether to
            // replace the list or append to it.
            override fun successCallback(info: WallPagerListInfo?) {
                updateWallPagerList(info, isRefresh)
            }

            // Failure shows the error view, whose retry refetches the tags and starts a refresh.
            override fun failCallback(exception: Throwable) {
                exception.printStackTrace()
                showNetError()
            }
        }

        // The tab picks the request; only the category request carries mSecondaryId and the sort
        // order.
        when (mTabPosition) {
            0 -> {
                WallPaperRepository.getAttenWallPagerList(
                    mCategoryType.value,
                    mOffset,
                    listener = wallPaperListListener
                )
            }
            1 -> {
                WallPaperRepository.getRecoWallPagerList(
                    mCategoryType.value,
                    mOffset,
                    listener = wallPaperListListener
                )
            }
            else -> {
                WallPaperRepository.getWallPagerList(
                    mCategoryType.value, mSecondaryId, mOffset, od = mSortType,
                    listener = wallPaperListListener
                )
            }
        }
        // Stops the pull-to-refresh spinner once the request call has returned.
        mRefreshLayout.setRefreshing(false)
    }

    /**
     * Only tab 1 does anything here: it prepares the waterfalls dialog and starts the first load.
     */
    private fun initData() {
        if(mTabPosition == 1) {
            // The pref is set to true by scrollY after the dialog is shown, so the dialog is armed
            // at most until it has been displayed once.
            val showGuide: Boolean = PrefsUtils.getPref("waterfalls_dialog", false) as Boolean
            if (!showGuide) {
                val validate = CloudManager.instance?.showWaterfallsDialog(requireContext()) ?: false
                if (validate) {
                    showWaterfallsDialog = true
                    val vipGuid = CloudManager.instance?.getWaterfallsData(requireContext())
                    // The dialog is built here but stays hidden; scrollY shows it after enough
                    // scrolling. Its callback opens the member info screen.
                    waterfallsDialog = WaterfallsDialog(requireActivity() as BaseActivity, vipGuid?.imgUrl.toString(), object : IDialogCallback {
                        override fun callBack(code: Int) {
                            IxvaTecUtils.getInstance().startMemberInfoActivity(requireActivity(), IxvaTecUtils.PayType.FULL_SCREEN, "")
                        }
                    })
                }
            }
        }

        // Tab 1 loads here. Tab 0 loads from initView or the visibility hint, and other tabs load
        // from the position observer or the visibility hint.
        if (mTabPosition==1) {
            refreshWallPager()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initObservers() {

        // Tabs 0 and 1 have no secondary header, so they register no observers and never touch the
        // lateinit secondaryCategoryView.
        if (mTabPosition == 1 || mTabPosition == 0) return

        homeViewModel.liveMatTags.observe(
            viewLifecycleOwner
        ) { matTagsInfo ->
            if (matTagsInfo?.tags != null) {

                if (mTabPosition == 0 || mTabPosition == 1) {
                    mSecondaryList.clear()
                } else if (mTabPosition >= 2 && mTabPosition - 2 < matTagsInfo.tags.size) {

                    mFirstId = matTagsInfo.tags[mTabPosition - 2].categoryId

                    mSecondaryList.clear()

                    // The synthetic entry reuses the first-level category id, so selecting it
                    // requests the whole category.
                    val secondaryCategory = SecondaryCategory()
                    secondaryCategory.categoryId = matTagsInfo.tags[mTabPosition - 2].categoryId
                    secondaryCategory.title = "全部"
                    secondaryCategory.kind = 2
                    secondaryCategory.logo = matTagsInfo.tags[mTabPosition - 2].logo
                    mSecondaryList.add(0, secondaryCategory)

                    val items = matTagsInfo.tags[mTabPosition - 2].items
                    mSecondaryList.addAll(items)
                    // Only the first emission sets the default id, to the synthetic entry; later
                    // emissions keep the current selection.
                    if (mSecondaryId == -1) {
                        mSecondaryId = mSecondaryList[0].categoryId
                    }
                }

                secondaryCategoryView.updateData(mSecondaryList)
                // Applies a start config that may have arrived before the tags.
                updateSecondPosition(homeViewModel.liveStartTags.value)

                //一级分类曝光
                val bundle = Bundle()
                bundle.putString("category1", mSecondaryId.toString())
                StatHelper.sendEvent(context, "100008", bundle)
            }
        }
        // The start config can come after the tags, and then picks the sub-category when it arrives.
        homeViewModel.liveStartTags.observe(viewLifecycleOwner) { startInfo ->
            if (mSecondaryList.isNotEmpty()) updateSecondPosition(startInfo)
        }

        // The map is keyed by tab index and written by onTagClick and updateSecondPosition, so a
        // selection made anywhere comes back here to update the header and reload.
        liveViewModel.secondaryPositionMap.observe(viewLifecycleOwner) { secondaryPositionMap ->
            if (secondaryPositionMap?.isNotEmpty() == true) {
                if(mTabPosition <=1){
                    return@observe
                }
                val position = secondaryPositionMap[mTabPosition]
                if (position != null) {
                    secondaryCategoryView.updateSelectedPosition(position)
                    // The bounds check keeps the old id when the map holds a position the current
                    // list lacks, for example position 5 while the list has 3 entries.
                    if (position in mSecondaryList.indices) {
                    mSecondaryId = mSecondaryList[position].categoryId
                    }
                    // A changed secondary position reloads while the fragment is shown; this is
                    // also the first load of a tab that was shown before its view existed.
                    // Otherwise the new id waits for the next refresh.
                    if(isVisible){
                        //更换二级分类下要刷新队列
                        refreshWallPager()
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        homeViewModel = ViewModelProvider(requireActivity())
            .get(HomeViewModel::class.java)

        liveViewModel = ViewModelProvider(requireActivity()).get(LiveViewModel::class.java)

        if (mTabPosition == -1) {
            // When the system recreates the fragment, the tab index comes back from the arguments
            // newInstance set. Without them it falls back to the activity-scoped selection; this
            // throws if that LiveData has no value yet.
            mTabPosition = arguments?.getInt("tab_position") ?: liveViewModel.selectedPosition.value!!
        }

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        // Pull-to-refresh always restarts from the first page.
        mRefreshLayout.setOnRefreshListener {
            refreshWallPager()
        }
        // This listener does nothing; paging comes from the LoadMoreHelper listener below.
        mRefreshLayout.setOnLoadListener {
        }
        mStatusView = rootView.findViewById(R.id.multi_status_view)

        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        recyclerAdapter = WallPaperListAdapter(
            requireContext(), mTabPosition == 0, object : WallPaperListAdapter.OnItemClickListener {
                override fun onItemClick(itemData: WallPaperInfo, position: Int) {
                    onWallPagerClick(itemData, position)
                }
            }
        )
        mstaggeredItemDecoration = StaggeredItemDecoration()
        // The load-more listener calls getMoreWallPager with isRefresh false, so each page is
        // appended at the current mOffset.
        mHelper = LoadMoreHelper.Builder()
            .setRecyclerView(mRecyclerView)
            .setAdapter(recyclerAdapter)
            .enableLoadMore()
            .setOnLoadMoreListener {
                getMoreWallPager()
            }.setScrollListener(object : LoadMoreHelper.ScrollListener {
                override fun onScrollX(dx: Int) {
                }

                override fun onScrollY(dy: Int) {
                    scrollY(dy)
                }
            })
            .setStaggered()
            .setPreloadCount(5)
            .setSpanCount(2)
            .addItemDecoration(mstaggeredItemDecoration)
            .build(context)
        addHeaderView()
        // mWallPagerList lives on the fragment object, so when the view is rebuilt the items
        // loaded earlier go back into the new adapter.
        recyclerAdapter.addItems(mWallPagerList)

        //关注页未登录在此处理展示空白页
        if (mTabPosition == 0 && !UserInfoLocal.isLogin()) {
            mStatusView.showEmpty()
            mWallPagerList.clear()
            recyclerAdapter.clear()
            mHelper.notifyDataChanged()
        } else if (mTabPosition == 0 && mIsVisible) {
            // 关注页已登录时刷新
            refreshWallPager()
        }

        // Tabs above 2 match no branch, so their page event is sent without a page key.
        var bundle = Bundle()
        when (mTabPosition) {
            0 -> {
                bundle.putString("page", "focus")
            }
            1 -> {
                bundle.putString("page", "recommend")
            }
            2 -> {
                bundle.putString("page", "category")
            }
        }
        StatHelper.sendEvent(context, "100007", bundle)
    }

    private fun refreshPage(): Boolean {
        var isLogin = UserInfoLocal.isLogin()
        val prefs = PrefsUtils.getPref(
            "sp_key_live_attention_login",
            false
        ) as Boolean
        return isLogin != prefs
    }

    /**
     * Resets the cursor and the load-more state, then requests with isRefresh true so the response
     * replaces the list.
     */
    private fun refreshWallPager() {
        Logger.info(TAG, "refreshWallPager tab = $mTabPosition")

        // The visibility hint can arrive before onCreateView, when mHelper is not yet built;
        // skipping here defers the load to initData, the secondary position observer or the next
        // visibility change.
        if (!this::mHelper.isInitialized) return

        mOffset = ""
        mHelper.resetLoadMore()
        getMoreWallPager(true)
        isInit = true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateWallPagerList(info: WallPagerListInfo?, isRefresh: Boolean) {
        mStatusView.showContent()
        mHelper.finishLoadMore()
        if (info?.list != null) {
            mStatusView.showContent()
            mOffset = info.next
            mHasNext = if (info.hasMore == 1) HasNextType.HAS_DATA else HasNextType.NO_DATA

            if(isRefresh){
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
            // The tab and category ids are passed to the adapter again after each response, so
            // items added later carry the current selection.
            recyclerAdapter.setStatInfo(mTabPosition, mFirstId, mSecondaryId)
            mHelper.notifyDataChanged()

            // Only tab 0 treats an empty first page as an empty screen; other tabs just show the
            // list with its footer.
            if (isRefresh && mTabPosition == 0 && info.list.isEmpty()) {
                mStatusView.showEmpty()
            }
        } else {
            if (mTabPosition == 0) {
                mStatusView.showEmpty()
            } else {
                mHelper.showNoMore()
            }
        }
    }

    /**
     * Does not reload by itself: the position goes through the shared map, and the map observer
     * then updates the header and refreshes while the tab is visible.
     */
    fun onTagClick(secondaryCategory: SecondaryCategory, position: Int) {
        mWallPagerList.clear()
        mSecondaryId = secondaryCategory.categoryId
        liveViewModel.updateSecondaryPositionMap(mTabPosition,position)
    }

    /**
     * Reloads at once with the new order, which only the category request uses.
     */
    fun onSortClick(sortType: SortType) {
        mWallPagerList.clear()
        mSortType = sortType
        refreshWallPager()
    }

    /**
     * Retry refetches the live tags as well as the list, so a tab that failed before its tags
     * arrived can recover.
     */
    private fun showNetError() {
        mStatusView.showError {
            homeViewModel.getMatTags(mCategoryType)
            mStatusView.showLoading()
            refreshWallPager()
        }
    }

    /**
     * Passes the detail screen what it needs to keep paging. The offset is the loaded count, so 36
     * loaded items give oft "36" with pages of 18. k is 2 because mCategoryType is fixed to LIVE.
     */
    fun onWallPagerClick(wallPaperInfo: WallPaperInfo, position: Int) {
        val wallPaperListRequestParams = WallPaperListRequestParams()
        wallPaperListRequestParams.apiType = when (mTabPosition) {
            0 -> ApiType.ATTENTION
            1 -> ApiType.RECOMMEND
            else -> ApiType.COMMON
        }
        wallPaperListRequestParams.k =
            if (mCategoryType == CategoryType.STATIC) 1 else 2
        wallPaperListRequestParams.id = mSecondaryId
        wallPaperListRequestParams.size = 18
        wallPaperListRequestParams.oft = mWallPagerList.size.toString()
        wallPaperListRequestParams.od = mSortType

        val wallPagerList: MutableList<WallPaperInfo> = mWallPagerList

        ARouter.getInstance()
            .build("/detail/WallpaperDetailActivity")
            .withInt("wallpaper_select", position)
            .withInt("wallpaper_first_id", mFirstId)
            .withSerializable("wallpapers_p", wallPaperListRequestParams)
            .withSerializable("wallpapers", wallPagerList.toTypedArray() as Serializable)
            .navigation()
    }

    /**
     * Acts only on a start config with jumpType 2, non-zero cate1 and cate2, and cate1 equal to
     * this tab's first-level id. It then finds cate2 in the list; for example, ids [10, 11, 12]
     * with cate2 12 give position 2.
     */
    private fun updateSecondPosition(commonStartInfo: CommonStartInfo?) {
        if (commonStartInfo == null
            || commonStartInfo.jumpType != 2
            || commonStartInfo.cate1 == 0
            || commonStartInfo.cate2 == 0
            || commonStartInfo.cate1 != mFirstId
        ) {
            return
        }

        var position = -1

        for (i in 0 until mSecondaryList.size) {
            if (mSecondaryList[i].categoryId == commonStartInfo.cate2) {
                position = i
                break
            }
        }

        if (position != -1) {
            // Goes through the shared map, so the map observer selects the entry and reloads; the
            // header scroll is delayed by 300 ms.
            liveViewModel.updateSecondaryPositionMap(mTabPosition, position)

            rootView.postDelayed({
                secondaryCategoryView.handlerScroll(position)
            }, 300)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisible = isVisibleToUser
        Logger.info(TAG, "Tab$mTabPosition: setUserVisibleHint $mIsVisible")
        if (isVisibleToUser) {
            if (mTabPosition == 0) {
                // 关注页刷新处理
                if (!UserInfoLocal.isLogin()) {
                    // 未登录
                    PrefsUtils.putPref("sp_key_live_attention_login", false)
                } else {
                    // Records that the user was logged in when tab 0 was shown, then reloads that
                    // tab's list.
                    PrefsUtils.putPref("sp_key_live_attention_login", UserInfoLocal.isLogin())
                    if (this::mHelper.isInitialized) {
                        refreshWallPager()
                    }
                }
                isShowRecommend = false
                bannerStatTime = 0
                isFirstBannerStat = false
            } else if (mTabPosition == 1) {
                isShowRecommend = true
                if (!videoBannerList.isNullOrEmpty()) {
                    val paper = PrefsUtils.getPref(
                        "sp_key_live_wallpaper_paper",
                        false
                    ) as Boolean
                    //只有一组banner时，切回来立即上报一次
                    if (paper && !isFirstBannerStat && videoBannerList.size == 1) {
                        val bundle = Bundle()
                        bundle.putString(
                            "banner_url",
                            videoBannerList[0].img
                        )
                        StatHelper.sendEvent(context, "100258", bundle)
                        isFirstBannerStat = true
                    }
                }
            } else {
                // Tabs from 2 up load on their first show only, unless the list is empty and no
                // refresh has started yet.
                if (mWallPagerList.isEmpty() && !isInit) {
                    refreshWallPager()
                }
            }
        } else {
            isShowRecommend = false
            bannerStatTime = 0
            isFirstBannerStat = false
        }
    }

    /**
     * Counts only while the dialog is armed and fires on downward scrolling once the total reaches
     * the screen height; saving the pref stops initData from arming the dialog again.
     */
    private fun scrollY(changeY: Int) {
        if (showWaterfallsDialog) {
            mScrollY += changeY
            val screenHeight = DensityUtils.getScreenHeight(context)
            Logger.debug(TAG, "ScreenHeight: $screenHeight;scrollY: $mScrollY; changeY: $changeY")
            if (changeY > 0 && mScrollY >= screenHeight) {
                StatHelper.sendEvent(context, "FeedPopupShow", null)
                showWaterfallsDialog = false
                PrefsUtils.putPref("waterfalls_dialog", true)
                waterfallsDialog?.show()
            }
        }
    }


    /**
     * The observers were registered with viewLifecycleOwner, so LiveData removes them with the
     * view; nothing else is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
