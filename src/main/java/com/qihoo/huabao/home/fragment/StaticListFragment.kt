/*
 * Shows one tab of a static-wallpaper pager as a paged, two-column staggered list. Tab 0 loads the
 * followed feed, tab 1 loads the recommended feed under a banner, and tabs from 2 up load a
 * category feed under sort and sub-category headers. onCreateView builds the views and the
 * LoadMoreHelper, then registers observers on the activity-scoped HomeViewModel and
 * StaticViewModel, then starts tab 1's first load. Every load goes through refreshWallPager or the
 * load-more callback into getMoreWallPager, which picks a repository call by tab and passes the
 * result to updateWallPagerList. Sub-category choice is shared through StaticViewModel's position
 * map keyed by tab, and visibility arrives through setUserVisibleHint, which can run before the
 * view exists.
 */
package com.qihoo.huabao.home.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.qihoo.common.banner.Banner
import com.qihoo.common.cloud.CloudManager
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.WallPaperRepository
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
import com.qihoo.huabao.home.ui.HomeViewModel
import com.qihoo.huabao.home.ui.staticwallpaper.StaticViewModel
import com.qihoo.huabao.home.view.ScrollRecyclerView
import com.qihoo.huabao.home.view.SecondaryCategoryView
import com.qihoo.huabao.home.view.WallPagerSortView
import app.core.common.banner.BannerAdapter
import app.core.common.banner.BannerIndicator
import app.net.bean.SecondaryCategory
import app.net.bean.WallPagerListInfo
import app.loadmore.LoadMoreHelper
import app.stats.StatHelper
import app.util2.ContextHolder
import app.util2.DensityUtils
import app.util2.NetworkUtils
import app.util2.PrefsUtils
import ui.fragment.BaseFragment
import java.io.Serializable

class StaticListFragment : BaseFragment() {
    /**
     * Stays -1 until newInstance sets it; initView resolves -1 from the arguments or the view
     * model.
     */
    private var mTabPosition = -1
    /**
     * Stays -1 until the tags observer picks index 0, the synthetic entry; it is sent to
     * getWallPagerList and to the detail page.
     */
    private var mSecondaryId = -1 // 二级分类 ID
    /**
     * Set from the tags entry at mTabPosition - 2, so it stays -1 for tabs 0 and 1;
     * updateSecondPosition matches the start config against it.
     */
    private var mFirstId = -1
    private lateinit var mRecyclerView: ScrollRecyclerView
    private lateinit var mRefreshLayout: PullRefreshLayout
    lateinit var mStatusView: MultiStatusView
    lateinit var rootView: View
    private lateinit var mHelper: LoadMoreHelper
    private lateinit var recyclerAdapter: WallPaperListAdapter
    /**
     * The fragment's own copy of the loaded items, kept in step with the adapter; its size becomes
     * the paging offset given to the detail page.
     */
    private val mWallPagerList: MutableList<WallPaperInfo> = ArrayList()
    private val mCategoryType = CategoryType.STATIC // 一级分类：动态，静态
    private var mSortType = SortType.COMPLEX // 默认综合排序
    /**
     * An empty value requests the first page; refreshWallPager resets it and updateWallPagerList
     * replaces it with the server's next value.
     */
    private var mOffset = "" // 分页偏移量
    private var mHasNext = HasNextType.HAS_DATA
    private lateinit var mstaggeredItemDecoration: StaggeredItemDecoration
    /**
     * Index 0 is the synthetic first entry, so indices line up with SecondaryCategoryView
     * positions and with the StaticViewModel map values.
     */
    private val mSecondaryList: MutableList<SecondaryCategory> = ArrayList()
    private lateinit var secondaryCategoryView: SecondaryCategoryView
    private lateinit var sortView: WallPagerSortView
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var staticViewModel: StaticViewModel
    /**
     * The last value from setUserVisibleHint; initView uses it to load tab 0 when the tab was
     * shown before its view was built.
     */
    private var mIsVisible = false
    /**
     * Set once a refresh is started; category tabs load on show only while this is false and the
     * list is empty.
     */
    private var isInit = false
    /**
     * True only while tab 1 is visible; banner page exposure events are sent only when it is true.
     */
    private var isShowRecommend = false
    private var bannerPosition = 0
    /**
     * Counts exposure events sent during the current visibility and is capped at the banner count;
     * hiding the tab resets it.
     */
    private var bannerStatTime = 0
    private var isFirstBannerStat = false // 推荐 banner 曝光是否已上报
    /**
     * Read once when the instance is created, from the host app context; only setUserVisibleHint
     * reads it, while addBanner fetches its own list.
     */
    private val imgBannerList: List<CloudInfo.BannerInfo?>? =
        CloudManager().getImageBannerList(ContextHolder.getHostAppContext())

    /**
     * Adds the banner only when the list is non-empty; otherwise tab 1 gets no header.
     */
    private fun addBanner() {
        val imgBannerList = CloudManager().getImageBannerList(requireContext())
        val banner = Banner(requireContext())
        if (imgBannerList != null && !imgBannerList.isEmpty()) {
            banner.initIndicator(
                requireContext(),
                DensityUtils.dpToPx(114f),
                DensityUtils.dpToPx(8f)
            )

            // One bundle is shared by the page-change and click handlers; each handler overwrites
            // "banner_url" before it sends its event.
            val bundle = Bundle()
            banner.setViewCreator(BannerAdapter()).setPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
                override fun onPageSelected(position: Int) {
                    bannerPosition = position
                    // An exposure event needs the pref flag, tab 1 visible and fewer events than
                    // banners so far; with 3 banners, at most 3 events are sent until the tab is
                    // hidden.
                    val state = PrefsUtils.getPref("sp_key_static_wallpaper_paper", false) as Boolean
                    if (state && isShowRecommend && bannerStatTime < imgBannerList.size){
                        //曝光
                        bundle.putString("banner_url", imgBannerList[position]!!.img)
                        StatHelper.sendEvent(context, "100260", bundle)
                        bannerStatTime++
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            }).setIndicator(
                BannerIndicator(context)
                    .setNormalColor(Color.parseColor("#59FFFFFF"))
                    .setSelectedColor(Color.WHITE)
            ).setPages(
                DensityUtils.dpToPx(12f), imgBannerList

            )
            // The web view route opens only for a non-empty url, and this event records the link
            // url rather than the image url.
            banner.setClickListener { view: View, i: Int ->
                val url = imgBannerList[i]!!.url
                if (!TextUtils.isEmpty(url)) {
                    ARouter.getInstance().build("/webview/WebViewActivity").withString("url", url).navigation()
                    bundle.putString("banner_url", imgBannerList[i]!!.url)
                    StatHelper.sendEvent(context, "100261", bundle)
                }
            }
            // The banner goes in as a list header, so it scrolls with the items.
            mHelper.addHeaderView(banner)
        }
    }

    /**
     * Tab 0 gets no header and tab 1 gets only the banner; other tabs get the sort view added
     * before the sub-category view.
     */
    private fun addHeaderView() {
        // 我关注的二级分类不展示
        if (mTabPosition == 0) {
            return
        }
        // 推荐只展示Banner
        if (mTabPosition == 1) {
            addBanner()
            return
        }
        // Built on mSecondaryList, which the tags observer fills later through updateData.
        secondaryCategoryView = SecondaryCategoryView(
            requireContext(),
            0,
            mSecondaryList,
            object : SecondaryCategoryView.ISecondaryCategoryChangeListener {
                override fun onSecondaryCategoryChanged(
                    category: SecondaryCategory,
                    position: Int
                ) {
                    // onTagClick does not load anything; the reload comes from the
                    // secondaryPositionMap observer.
                    onTagClick(category, position)

                    val bundle = Bundle()
                    bundle.putString("category2", category.categoryId.toString())
                    StatHelper.sendEvent(context, "100027", bundle)
                }
            })
        // Starts at COMPLEX, which matches mSortType's default.
        val finalSortView: WallPagerSortView = WallPagerSortView(requireContext(), SortType.COMPLEX, object : WallPagerSortView.ISortChangeListener {
            override fun onSortChanged(sortType: SortType) {
                onSortClick(sortType)

                val bundle = Bundle()
                // Any sort type other than COMPLEX is reported as "newest".
                if (sortType == SortType.COMPLEX){
                    bundle.putString("rank","overall")
                }else{
                    bundle.putString("rank","newest")
                }

                StatHelper.sendEvent(context, "100028", bundle)
            }
        })
        sortView = finalSortView
        mHelper.addHeaderView(
            finalSortView
        )
        mHelper.addHeaderView(
            secondaryCategoryView
        )

        // Sends one event for each entry present when the headers are built; entries that the tags
        // observer adds later are not sent here.
        mSecondaryList.forEach {
            val bundle = Bundle()
            bundle.putString("category2", it.categoryId.toString())
            StatHelper.sendEvent(context, "100026", bundle)
        }
    }

    /**
     * When offline it shows the error view and stops the spinner without a request. isRefresh is
     * true only from refreshWallPager, so load-more calls append.
     */
    private fun getMoreWallPager(isRefresh: Boolean = false) {
        val isConnected = NetworkUtils.isConnected(ContextHolder.getHostAppContext())
        if (!isConnected) {
            showNetError()
            mRefreshLayout!!.setRefreshing(false)
            return
        }
        // The followed feed is keyed only by category type and offset.
        if (mTabPosition == 0) {
            WallPaperRepository.getAttenWallPagerList(
                mCategoryType.value,
                mOffset,
                listener = object : WallPaperRepository.WallPaperListListener {
                    override fun failCallback(e: Throwable) {
                        e.printStackTrace()
                        showNetError()
                    }

                    override fun successCallback(wallPaperList: WallPagerListInfo?) {
                        updateWallPagerList(wallPaperList, isRefresh)
                    }
                })
        } else if (mTabPosition == 1) {
            WallPaperRepository.getRecoWallPagerList(
                mCategoryType.value,
                mOffset,
                listener = object : WallPaperRepository.WallPaperListListener {
                    override fun failCallback(e: Throwable) {
                        e.printStackTrace()
                        showNetError()
                    }

                    override fun successCallback(wallPaperList: WallPagerListInfo?) {
                        updateWallPagerList(wallPaperList, isRefresh)
                    }
                })
        } else {
            // Only category tabs send the sub-category id and the sort order.
            WallPaperRepository.getWallPagerList(
                mCategoryType.value,
                mSecondaryId,
                mOffset,
                od = mSortType,
                listener = object : WallPaperRepository.WallPaperListListener {
                    override fun failCallback(e: Throwable) {
                        e.printStackTrace()
                        showNetError()
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    override fun successCallback(wallPaperList: WallPagerListInfo?) {
                        updateWallPagerList(wallPaperList, isRefresh)
                    }
                })
        }
        // The spinner stops as soon as the request is issued, not when its callback arrives.
        mRefreshLayout!!.setRefreshing(false)
    }

    /**
     * Only tab 1 loads here. Tab 0 loads from initView or on show, and category tabs load from the
     * map observer or on show.
     */
    private fun initData() {
        if (mTabPosition == 1) {
            refreshWallPager()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initObservers() {
        // Tabs 0 and 1 have no sub-categories, so they register none of these observers.
        if (mTabPosition != 1 && mTabPosition != 0) {
            homeViewModel.staticMatTags.observe(viewLifecycleOwner) { response ->
                response?.let {
                    if (it.tags != null) {
                        if (mTabPosition == 0 || mTabPosition == 1) {
                            mSecondaryList.clear()
                        } else if (mTabPosition >= 2 && mTabPosition - 2 < it.tags.size) {
                            mFirstId = it.tags[mTabPosition - 2].categoryId
                            mSecondaryList.clear()

                            // The first entry carries the parent's own id and logo, so position 0
                            // queries the whole first-level category.
                            val secondaryNone = SecondaryCategory().apply {
                                categoryId = it.tags[mTabPosition - 2].categoryId
                                title = "全部"
                                kind = 1
                                logo = it.tags[mTabPosition - 2].logo
                            }

                            mSecondaryList.add(0, secondaryNone)
                            val items = it.tags[mTabPosition - 2].items
                            mSecondaryList.addAll(items)

                            // Set only when no sub-category is chosen yet, so a choice survives a
                            // tags reload such as a retry from showNetError.
                            if (mSecondaryId == -1) {
                                mSecondaryId = mSecondaryList[0].categoryId
                            }
                        }

                        // The view is rebuilt first, so the start config's index points into the
                        // new list.
                        secondaryCategoryView.updateData(mSecondaryList)
                        updateSecondPosition(homeViewModel.staticStartTags.value)
                        val bundle = Bundle()
                        bundle.putString("category1", mSecondaryId.toString())
                        StatHelper.sendEvent(context, "100020", bundle)
                    }
                }
            }
            // The start config can come after the tags, and then picks the sub-category when it arrives.
            homeViewModel.staticStartTags.observe(viewLifecycleOwner) { startInfo ->
                if (mSecondaryList.isNotEmpty()) updateSecondPosition(startInfo)
            }
            // The map goes from tab position to selected index; all tabs share it through the
            // activity scope, and each tab reads only its own key.
            staticViewModel.secondaryPositionMap
                .observe(
                    viewLifecycleOwner,
                    Observer { map ->
                        if (map == null || map.isEmpty()) return@Observer
                        if (mTabPosition > 1) {
                            map[mTabPosition]?.let { integer ->
                                secondaryCategoryView.updateSelectedPosition(integer)

                                // An index outside the list keeps the old id but still moves the
                                // highlight.
                                if (integer in mSecondaryList.indices) {
                                    mSecondaryId = mSecondaryList[integer].categoryId
                                }

                                // Only a tab on screen reloads (a tab shown before its view
                                // existed loads here first); other tabs pick up the new id on
                                // their next refresh.
                                if (isVisible) {
                                    refreshWallPager()
                                }
                            }
                        }
                    }
                )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        // Activity scope gives every tab and the host the same model instances.
        homeViewModel = ViewModelProvider(requireActivity()).get(
            HomeViewModel::class.java
        )
        staticViewModel = ViewModelProvider(requireActivity()).get(
            StaticViewModel::class.java
        )
        if (mTabPosition == -1) {
            // A negative position means newInstance never set one on this instance, as when the
            // system recreates the fragment; the tab index then comes back from the arguments
            // newInstance set. Without them the tab currently selected in StaticViewModel is used
            // instead; that LiveData must already hold a value or the `!!` throws.
            mTabPosition = arguments?.getInt("tab_position") ?: staticViewModel.selectedPosition.value!!
        }
        // The load listener is empty; paging runs through LoadMoreHelper's load-more callback
        // instead.
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        mRefreshLayout.setOnRefreshListener { refreshWallPager() }
        mRefreshLayout.setOnLoadListener {}
        mStatusView = rootView.findViewById(R.id.multi_status_view)
        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        // The second argument is true only for the followed tab.
        recyclerAdapter = WallPaperListAdapter(
            requireContext(), mTabPosition == 0 ,object : WallPaperListAdapter.OnItemClickListener {
                override fun onItemClick(itemData: WallPaperInfo, position: Int) {
                    onWallPagerClick(itemData, position)
                }
            }
        )
        mstaggeredItemDecoration = StaggeredItemDecoration()
        // Two staggered columns with a preload count of 5; load-more calls getMoreWallPager
        // without the refresh flag, so pages append at mOffset.
        mHelper = LoadMoreHelper.Builder()
            .setRecyclerView(mRecyclerView)
            .setAdapter(recyclerAdapter)
            .enableLoadMore()
            .setOnLoadMoreListener { getMoreWallPager() }
            .setPreloadCount(5)
            .setSpanCount(2)
            .setStaggered().addItemDecoration((
                    mstaggeredItemDecoration
                    ))
            .build(context)

        // Headers go through mHelper, so they must be added after it is built.
        addHeaderView()
        // Puts back items kept in mWallPagerList when the view is rebuilt on the same instance.
        recyclerAdapter.addItems(mWallPagerList)

        // 判断默认展示空白情况下，重新获取数据
        if (mTabPosition == 0 && !UserInfoLocal.isLogin()) {
            mStatusView.showEmpty()
            mWallPagerList.clear()
            recyclerAdapter.clear()
            mHelper.notifyDataChanged()
        } else if (mTabPosition == 0 && mIsVisible) {
            refreshWallPager()
        }

        val bundle = Bundle()
        // Tabs above 2 put no "page" value in the bundle.
        when (mTabPosition){
            0->{
                bundle.putString("page", "focus")
            }
            1->{
                bundle.putString("page", "recommend")
            }
            2->{
                bundle.putString("page", "category")
            }
        }

        StatHelper.sendEvent(context, "100019", bundle)
    }

    // 刷新时判断当前页面
    private fun refreshPage(): Boolean {
        // True when the login state differs from the last value stored; for example, stored false
        // and now logged in gives true, which triggers a reload.
        val currState = UserInfoLocal.isLogin()
        val isLogin = PrefsUtils.getPref("sp_key_attention_static_login", false) as Boolean
        return currState != isLogin
    }

    /**
     * setUserVisibleHint can run before onCreateView has built mHelper, so a refresh at that point
     * does nothing; isInit stays false and the secondary position observer or a later visibility
     * change tries again.
     */
    private fun refreshWallPager() {
        if (!this::mHelper.isInitialized) {
            return
        }
        // Resetting the offset and load-more state before fetching with isRefresh true makes the
        // first page replace the list instead of appending.
        mOffset = ""
        mHelper.resetLoadMore()
        getMoreWallPager(true)
        isInit = true
    }

    private fun showNetError() {
        // A retry reloads the tags as well as the list and shows loading in the meantime.
        mStatusView.showError { view ->
            homeViewModel.getMatTags(mCategoryType)
            mStatusView.showLoading()
            refreshWallPager()
        }
    }

    /**
     * Acts only for jump type 2 with non-zero cate1 and cate2, and only on the tab whose
     * first-level id equals cate1.
     */
    private fun updateSecondPosition(startInfo: CommonStartInfo?) {
        if (startInfo != null
            && startInfo.jumpType == 2
            && startInfo.cate1 != 0
            && startInfo.cate2 != 0
        ) {
            if (startInfo.cate1 == mFirstId) {
                var index = -1
                // Linear search for cate2: with entries [all(10), 11, 12] and cate2 = 12, the
                // index is 2.
                for (i in 0 until mSecondaryList.size) {
                    if (mSecondaryList[i].categoryId == startInfo.cate2) {
                        index = i
                        break
                    }
                }
                if (index != -1) {
                    // Writing the map triggers this tab's observer, which selects the entry and
                    // reloads; the scroll waits 300 ms.
                    staticViewModel.updateSecondaryPositionMap(mTabPosition, index)
                    rootView.postDelayed({ secondaryCategoryView.handlerScroll(index) }, 300)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.layout_list_view, container, false)
        // initView must run first because the observers use mTabPosition and
        // secondaryCategoryView, and initData comes last.
        initView()
        initObservers()
        initData()
        return rootView
    }

    override fun getPageField(): String {
        return ""
    }

    /**
     * Only the fragment's list is cleared here; the adapter is cleared when the refreshed page
     * arrives.
     */
    fun onSortClick(sortType: SortType) {
        mWallPagerList.clear()
        mSortType = sortType
        refreshWallPager()
    }

    /**
     * Only state and the shared map change; the map observer reloads if the tab is visible.
     */
    fun onTagClick(secondaryCategory: SecondaryCategory, position: Int) {
        mWallPagerList.clear()
        mSecondaryId = secondaryCategory.categoryId
        staticViewModel.updateSecondaryPositionMap(mTabPosition, position)
    }

    /**
     * The params let the detail page keep paging where this list stopped: apiType follows the tab,
     * size is 18 and oft is the count loaded so far.
     */
    fun onWallPagerClick(wallPaperInfo: WallPaperInfo, position: Int) {
        val bean = WallPaperListRequestParams()
        bean.apiType = if (mTabPosition == 0) ApiType.ATTENTION else if (mTabPosition == 1) ApiType.RECOMMEND else ApiType.COMMON
        // mCategoryType is fixed to STATIC, so k is 1.
        bean.k = if (mCategoryType == CategoryType.STATIC) 1 else 2
        bean.id = mSecondaryId
        bean.size = 18
        bean.oft = mWallPagerList.size.toString()
        bean.od = mSortType

        // The detail page receives the whole loaded list as an array plus the tapped position.
        ARouter.getInstance().build("/detail/WallpaperDetailActivity")
            .withInt("wallpaper_select", position)
            .withInt("wallpaper_first_id", mFirstId)
            .withSerializable("wallpapers_p", bean)
            .withSerializable("wallpapers", mWallPagerList.toTypedArray() as Serializable)
            .navigation()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisible = isVisibleToUser
        if (isVisibleToUser) {
            // Tab 0 stores false while logged out; when logged in with a changed state it stores
            // the new state and reloads once mHelper exists. Its banner counters are reset.
            if (mTabPosition == 0) {
                // 我关注的默认不展示数据
                if (!UserInfoLocal.isLogin()) {
                    PrefsUtils.putPref("sp_key_attention_static_login", false)
                } else if (refreshPage()) {
                    PrefsUtils.putPref("sp_key_attention_static_login", UserInfoLocal.isLogin())
                    if (this::mHelper.isInitialized) {
                        refreshWallPager()
                    }
                }
                isShowRecommend = false
                bannerStatTime = 0
                isFirstBannerStat = false
            }else if (mTabPosition == 1){
                isShowRecommend = true
                // With exactly one banner, one exposure event is sent on show, at most once until
                // the tab is hidden.
                if (imgBannerList != null && !imgBannerList.isEmpty() && !isFirstBannerStat && imgBannerList.size == 1){
                    val bundle = Bundle()
                    bundle.putString("banner_url", imgBannerList[0]!!.img)
                    StatHelper.sendEvent(context, "100260", bundle)
                    isFirstBannerStat = true
                }
            } else if (mWallPagerList.isEmpty() && !isInit) {
                refreshWallPager()
            }
        } else {
            // Hiding resets the banner counters, so the next show reports exposure again.
            isShowRecommend = false
            bannerStatTime = 0
            isFirstBannerStat = false
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateWallPagerList(wallPaperListInfo: WallPagerListInfo?, isRefresh: Boolean) {
        mStatusView.showContent()
        // Load-more is finished on every response. A null list shows the empty state on tab 0 and
        // "no more" on other tabs.
        mHelper.finishLoadMore()
        if (wallPaperListInfo?.list != null) {
            mStatusView.showContent()
            mOffset = wallPaperListInfo.next
            mHasNext =
                if (wallPaperListInfo.hasMore == 1) HasNextType.HAS_DATA else HasNextType.NO_DATA
            // A refresh replaces both lists; an append gives the adapter only the new page, since
            // it already holds the earlier items.
            if (isRefresh) {
                mWallPagerList.clear()
                recyclerAdapter.clear()
                mWallPagerList.addAll(wallPaperListInfo.list)
                recyclerAdapter.addItems(mWallPagerList)
            } else {
                mWallPagerList.addAll(wallPaperListInfo.list)
                recyclerAdapter.addItems(wallPaperListInfo.list)
            }
            if (mHasNext === HasNextType.NO_DATA) {
                mHelper.showNoMore()
            }
            // Stat info is updated on each response with the ids current at that time.
            recyclerAdapter.setStatInfo(mTabPosition, mFirstId, mSecondaryId)
            mHelper.notifyDataChanged()

            // A refresh on tab 0 that returns an empty list shows the empty view.
            if (isRefresh && mTabPosition == 0 && wallPaperListInfo.list.isEmpty()) {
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

    companion object {
        /**
         * The position is set on the field and in the arguments, so an instance rebuilt without
         * newInstance gets it back in initView.
         */
        fun newInstance(
            viewPager: ViewPager,
            type: CategoryType,
            position: Int
        ): StaticListFragment {
            val fragment = StaticListFragment()
            fragment.mTabPosition = position
            fragment.arguments = Bundle().apply { putInt("tab_position", position) }
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
