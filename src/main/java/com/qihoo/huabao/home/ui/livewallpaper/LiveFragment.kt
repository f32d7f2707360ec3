/*
 * Shows the live wallpaper section as a ViewPager of LiveListFragment pages under a TabLayout. The
 * first two tabs are fixed (follow and recommend), and category tags loaded through the
 * activity-scoped HomeViewModel are appended after them. The selected tab index lives in
 * LiveViewModel. Tab clicks, picks in the "more" popup and the start-config lookup all post a
 * position there, and the observer on that value restyles and selects the tab. When the tag list
 * arrives, the tabs, fragments, tab views and the second-level position map are rebuilt together,
 * in that order.
 */
package com.qihoo.huabao.home.ui.livewallpaper

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qihoo.common.interfaces.bean.CommonStartInfo
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.huabao.home.R
import com.qihoo.huabao.home.fragment.LiveListFragment
import com.qihoo.huabao.home.ui.HomeViewModel
import app.home.popup.TagPopup
import app.net.bean.FirstCategory
import app.net.bean.TagListResponse
import app.stats.StatHelper
import app.ui.secondary.SecondaryPagerAdapter
import app.util2.Logger
import app.util2.PrefsUtils
import ui.fragment.BaseFragment

class LiveFragment : BaseFragment(), TagPopup.OnTagChooseListener {

    companion object {
        private const val TAG = "carter"
    }

    override fun getPageField(): String {
        return ""
    }

    private lateinit var rootView: View
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var tagMore: ImageView
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var liveViewModel: LiveViewModel
    /**
     * The two fixed tabs are shared by fixedTabs and tabs, so a rebuild of tabs always keeps them
     * at indices 0 and 1.
     */
    private val atteFirstCategory = FirstCategory(0, "关注", 2, "", null)
    private val recommendFirstCategory = FirstCategory(0, "推荐", 2, "", null)

    private val fixedTabs = listOf(atteFirstCategory, recommendFirstCategory)            //  固定的关注和推荐标签

    /**
     * Holds the live tab order: index 0 is follow, 1 is recommend, and index 2 onwards holds the
     * loaded tags in response order; other methods use these indices directly.
     */
    private val tabs = mutableListOf(atteFirstCategory, recommendFirstCategory)          //  关注、推荐和动态标签列表

    private val activeColor = Color.parseColor("#E6000000")

    private val normalColor = Color.parseColor("#E6000000")

    private val activeSize = 18

    private val normalSize = 16

    private lateinit var tagMorePopup: TagPopup

    /**
     * The same list instance is handed to the adapter in initTabLayout, and refreshTab refills it
     * in place before notifying the adapter.
     */
    private val fragmentList = mutableListOf<Fragment>()


    private fun initData() {
        // Only starts the request; the result comes back through the liveMatTags observer
        // registered in initObservers.
        homeViewModel.getMatTags(CategoryType.LIVE);
    }


    private fun initListener() {

        tagMore.setOnClickListener {
            tagMorePopup.showAtLocation(this.view)
            // The `!!` relies on LiveViewModel starting selectedPosition at 1, so the value is not
            // null here.
            tagMorePopup.setTags(liveViewModel.selectedPosition.value!!, tabs)
            StatHelper.sendEvent(context, "100013", null)

            if (homeViewModel.liveMatTags.value != null && (homeViewModel.liveMatTags.value as TagListResponse?)?.tags != null) {
                for (tag in (homeViewModel.liveMatTags.value as TagListResponse?)?.tags!!) {
                    val extraParam = Bundle()
                    extraParam.putString("category1", tag.categoryId.toString())
                    StatHelper.sendEvent(context, "100011", extraParam)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initObservers() {
        homeViewModel.liveMatTags.observe(viewLifecycleOwner) { tagResponse ->
            tagResponse?.tags?.let { tagsList ->
                Logger.log(TAG, "initObservers: tagsSize = ${tagsList.size}")
                // Clearing and re-adding the fixed tabs first makes a repeated tag delivery
                // replace the dynamic tags instead of appending duplicates.
                tabs.clear()
                tabs.addAll(fixedTabs)
                // 遍历标签列表并添加到tabs
                tagsList.forEach { tag ->
                    tabs.add(tag)
                    val extraParam = Bundle()
                    extraParam.putString("category1", tag.categoryId.toString())
                    StatHelper.sendEvent(context, "100011", null)
                }
                // The fragments and tab views must exist before updateFirstPosition runs, because
                // updateTabPosition only styles and selects tabs that have a custom view.
                refreshTab(tabs) // 刷新标签
                updateFirstPosition(homeViewModel.liveStartTags.value)      //  更新首页选中位置
                refreshTagMore()
                // Resets every second-level position to 0 so the map has one entry per tab in the
                // new list.
                liveViewModel.setSecondaryPositionMap(tabs)
            }
        }
        // The start config can come after the tags, and then picks the tab when it arrives.
        homeViewModel.liveStartTags.observe(viewLifecycleOwner) { startInfo ->
            if (homeViewModel.liveMatTags.value?.tags != null) updateFirstPosition(startInfo)
        }
        // Every route to a new tab ends here. Calling selectTab on a tab that is already selected
        // fires onTabReselected, which is empty, so the post from onTabSelected does not loop.
        liveViewModel.selectedPosition.observe(viewLifecycleOwner) {
            it?.let { position ->
                updateTabPosition(position)
            }
        }
    }


    private fun initTabLayout() {
        Logger.log(TAG, "initTabLayout")
        val fragmentManager = this.childFragmentManager
        // The fragment manager is the child manager, so the pages belong to this fragment rather
        // than to the activity.
        viewPager.adapter = SecondaryPagerAdapter(fragmentManager, fragmentList, tabs.toTypedArray());    //  设置 ViewPager Adapter
        tabLayout.setupWithViewPager(viewPager)

        //  add listener，实现 ViewPager 与 tabLayout 联动
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                // Posting the position keeps the view model, and through its observer the bold
                // styling, in step with swipes and taps.
                liveViewModel.setSelectedPosition(tab.position)
                if (tab.position == 0) {
                    StatHelper.sendEvent(context, "100009", null)
                } else if (tab.position == 1) {
                    StatHelper.sendEvent(context, "100010", null)
                } else {
                    if (homeViewModel.liveMatTags.value != null && (homeViewModel.liveMatTags.value as TagListResponse?)?.tags != null) {
                        if (tab.position < (homeViewModel.liveMatTags.value as TagListResponse?)?.tags?.size!!) {
                            val extraParam = Bundle()
                            extraParam.putString("category1", (homeViewModel.liveMatTags.value as TagListResponse?)?.tags?.get(tab.position)?.categoryId.toString())
                            StatHelper.sendEvent(context, "100012", null)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

    }

    private fun initView() {
        viewPager = rootView.findViewById(R.id.vp_live)
        tabLayout = rootView.findViewById(R.id.tab_live)
        tagMore = rootView.findViewById(R.id.iv_tag_more_live)


        // Both view models are scoped to the activity, so other fragments of the same activity
        // share the tag data and the selected position.
        homeViewModel = ViewModelProvider(requireActivity())[HomeViewModel::class.java]
        liveViewModel = ViewModelProvider(requireActivity())[LiveViewModel::class.java]


        // 更多标签 popup
        tagMorePopup = TagPopup(context)
        tagMorePopup.setChooseListener(this)

        // At this point tabs holds only the two fixed entries, so this call hides the "more"
        // button until tags load.
        refreshTagMore()
        initListener()
        // Observers are registered before the adapter is set, but LiveData only dispatches once
        // the view lifecycle is started, after onCreateView returns.
        initObservers()
        initTabLayout()
    }


    /**
     * 刷新 tabLayout 和 adapter
     */
    private fun refreshTab(tagResponse: List<FirstCategory>) {
        fragmentList.clear()
        Logger.log(TAG, "refreshTag: tabsSize = ${tagResponse.size}")
        for (index in tagResponse.indices) {
            // Each page gets only its index, so its category is found by position in tabs, not by
            // id.
            fragmentList.add(LiveListFragment.newInstance(viewPager, CategoryType.LIVE, index))
        }

        viewPager.adapter?.notifyDataSetChanged()
        // The limit equals the page count, so every page stays alive while swiping.
        viewPager.offscreenPageLimit = fragmentList.size     //  设置 viewPage 缓存个数
        //循环注入标签
        for (i in tagResponse.indices) {
            val tab = tabLayout.getTabAt(i)
            @SuppressLint("InflateParams") val textView: TextView = TextView(context)
            val states =
                Array(2) { IntArray(tagResponse.size) }
            // The first state set matches selected tabs, and the empty second set matches all
            // other states.
            states[0] = intArrayOf(android.R.attr.state_selected)
            states[1] = intArrayOf()

            val colors = intArrayOf(
                activeColor, normalColor
            )
            val colorStateList = ColorStateList(states, colors)
            textView.text = tagResponse[i].title
            textView.textSize = normalSize.toFloat()
            textView.setTextColor(colorStateList)
            // Custom views are attached after notifyDataSetChanged, because setupWithViewPager
            // recreates the tabs from the adapter then.
            tab?.setCustomView(textView)
        }
    }

    private fun refreshTagMore() {
        val tabsSize = tabs.size
        // Two or fewer tabs means only follow and recommend are present, so there is nothing for
        // the popup to offer.
        if (tabsSize <= 2) {
            tagMore.visibility = View.GONE;     //  只有关注和推荐
        } else {
            tagMore.visibility = View.VISIBLE
        }
    }

    private fun updateFirstPosition(commonStartInfo: CommonStartInfo?) {
        // Only jumpType 2 picks a tab by category. For example, with tabs [follow, recommend, id
        // 7, id 9] and cate1 9, indexOfFirst returns 3; with cate1 5 it returns -1 and the
        // recommend tab at 1 is used.
        if (commonStartInfo != null && commonStartInfo.jumpType == 2) {
            // 遍历tab标签顺序找是否跟跳转的index一致
            val tabIndex = tabs.indices.indexOfFirst { tabs[it].categoryId == commonStartInfo.cate1 }
            if (tabIndex != -1) {
                updateTabPosition(tabIndex)
            } else {
                updateTabPosition(1) // 默认设置
            }
        } else {
            updateTabPosition(1) // 默认设置
        }
    }

    // 这里添加一个方法来更新指定位置的 Tab 的显示效果
    private fun updateTabPosition(position: Int) {
        val tabsCount = tabLayout.tabCount
        var selectedTab: TabLayout.Tab? = null
        for (i in 0 until tabsCount) {
            val tab = tabLayout.getTabAt(i)
            val tabView = tab?.customView
            tabView?.let {
                val textView = it as TextView
                if (tab?.position == position) {
                    textView.textSize = activeSize.toFloat()
                    textView.typeface = Typeface.DEFAULT_BOLD
                    selectedTab = tab;      //  将该 tab 设置为选中
                } else {
                    textView.textSize = normalSize.toFloat()
                    textView.typeface = Typeface.DEFAULT
                }
            }
        }
        // 手动选中该位置的 tab
        selectedTab?.let {
            tabLayout.selectTab(it)
        }
    }

    // TagPopup选中回调
    override fun onChoose(position: Int) {
        // The tab is selected through the selectedPosition observer once the posted value is
        // dispatched.
        liveViewModel.setSelectedPosition(position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_live, container, false)
        initView()
        initData()
        return rootView
    }


    override fun onEnter() {
        super.onEnter()

        // This preference is true after onEnter and false after onLeave.
        PrefsUtils.putPref("sp_key_live_wallpaper_paper", true);
    }

    override fun onLeave() {
        super.onLeave()

        PrefsUtils.putPref("sp_key_live_wallpaper_paper", false);
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
