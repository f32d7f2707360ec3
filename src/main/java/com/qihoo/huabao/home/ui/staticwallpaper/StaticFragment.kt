/*
 * Shows static wallpaper categories as tabs over a ViewPager, with two fixed tabs first and then
 * the categories that the shared HomeViewModel loads. onCreateView binds the views and the
 * activity-scoped view models, wires the listener, observers and tab layout, and only then
 * requests the tags. When tags arrive, the tab list is rebuilt, one StaticListFragment is created
 * per tab, each tab gets a styled TextView, the first tab is chosen from the start info, and the
 * secondary position map is reset. Tab taps and popup choices post to
 * StaticViewModel.selectedPosition, and its observer restyles and selects the tab.
 */
package com.qihoo.huabao.home.ui.staticwallpaper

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.home.popup.TagPopup
import app.net.bean.FirstCategory
import app.stats.StatHelper
import app.ui.secondary.SecondaryPagerAdapter
import app.util2.PrefsUtils
import com.google.android.material.tabs.TabLayout
import com.qihoo.common.interfaces.bean.CommonStartInfo
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.huabao.home.R
import com.qihoo.huabao.home.fragment.StaticListFragment
import com.qihoo.huabao.home.ui.HomeViewModel
import ui.fragment.BaseFragment

/**
 *  静态壁纸分类页
 */
class StaticFragment : BaseFragment(), TagPopup.OnTagChooseListener {

    /**
     * Index 0 is this follow tab and index 1 is the recommend tab; fetched categories start at
     * index 2. Both fixed tabs have id 0, so a start cate1 of 0 matches index 0 in
     * updateFirstPosition.
     */
    private val atteFirstCategory = FirstCategory(0, "关注", 1, "", null)
    private val recommendFirstCategory = FirstCategory(0, "推荐", 1, "", null)

    /**
     * 固定的推荐关注Tab
     */
    private val fixedTabs = listOf(atteFirstCategory,recommendFirstCategory)

    /**
     * 所有的分类Tab
     */
    private val tabs = listOf(atteFirstCategory,recommendFirstCategory).toMutableList()

    private lateinit var tabLayout: TabLayout

    private lateinit var viewPager: ViewPager

    /**
     * 全部分类
     */
    private lateinit var tagMore: ImageView
    /**
     * Assigned in onCreateView before initView reads it.
     */
    lateinit var rootView: View

    /**
     * Scoped to the activity, so every fragment in that activity shares this instance and its
     * LiveData.
     */
    private lateinit var homeViewModel: HomeViewModel

    private lateinit var staticViewModel: StaticViewModel


    /**
     * 全部分类弹窗
     */
    private lateinit var tagMorePopup: TagPopup

    // 活跃 tab 字体颜色
    private val activeColor = Color.parseColor("#E6000000")

    // tab 字体颜色
    private val normalColor = Color.parseColor("#E6000000")

    // 活跃 tab 字体大小
    private val activeSize = 18

    // tab 字体大小
    private val normalSize = 16

    /**
     * Handed to the pager adapter once; refreshTab clears and refills this same list, then
     * notifies the adapter.
     */
    private val fragmentList = ArrayList<Fragment>()

    /**
     * initView must run first because it assigns homeViewModel, which initData uses.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_static, container, false)
        initView()
        initData()
        return rootView
    }

    /**
     * The response reaches the staticMatTags observer registered in initObservers.
     */
    private fun initData() {
        homeViewModel.getMatTags(CategoryType.STATIC)
    }

    private fun initListener() {
        tagMore.setOnClickListener {
            tagMorePopup.showAtLocation(view)
            // The non-null assertion holds because StaticViewModel seeds selectedPosition with 1.
            tagMorePopup.setTags(staticViewModel.selectedPosition.value!!, tabs)
            StatHelper.sendEvent(context, "100025", null)
            homeViewModel.staticMatTags.value?.tags?.forEach {
                val bundle = Bundle()
                bundle.putString("category1", it.categoryId.toString())
                StatHelper.sendEvent(context, "100023", bundle)
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun initObservers() {
        // A null tag list changes nothing and leaves the two fixed tabs. Five fetched tags give
        // seven tabs, seven pages and map keys 0 to 6.
        homeViewModel.staticMatTags.observe(viewLifecycleOwner, Observer { tagListResponse ->
            if (tagListResponse?.tags != null) {
                tabs.clear()
                tabs.addAll(fixedTabs)
                for(data in tagListResponse.tags){
                    tabs.add(data)
                    // 统计
                    val bundle = Bundle()
                    bundle.putString("category1", data.categoryId.toString())
                    StatHelper.sendEvent(context, "100023", null)
                }
                // Must come before updateFirstPosition, because updateTabPosition only styles tabs
                // that already have custom views.
                refreshTab(tabs)
                updateFirstPosition(homeViewModel.staticStartTags.value)
                refreshTagMore()
                staticViewModel.setSecondaryPositionMap(tabs)
            }

        })
        // The start config can come after the tags, and then picks the tab when it arrives.
        homeViewModel.staticStartTags.observe(viewLifecycleOwner) { startInfo ->
            if (homeViewModel.staticMatTags.value?.tags != null) updateFirstPosition(startInfo)
        }

        // Positions from tab taps and popup choices all return here to be restyled and selected.
        staticViewModel.selectedPosition.observe(viewLifecycleOwner) { selectedPosition ->
            selectedPosition?.let {
                updateTabPosition(it)
            }

        }
    }

    private fun initTabLayout() {
        viewPager.setAdapter(
            SecondaryPagerAdapter(
                childFragmentManager, fragmentList,
                tabs.toTypedArray()
            )
        )
        // The tabs are taken from the adapter's pages and rebuilt when refreshTab notifies it, so
        // custom views are set after that notify.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(StaticTabLayoutPageListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.setCurrentItem(tab.position)
                staticViewModel.setSelectedPosition(tab.position)
                // Positions 0 and 1 are the fixed tabs and have their own events. Other positions
                // log only when the index is below the fetched tag count.
                if(tab.position == 0){
                    StatHelper.sendEvent(context, "100021", null)
                }else if(tab.position == 1){
                    StatHelper.sendEvent(context, "100022", null)
                }
                else {
                    if(homeViewModel.staticMatTags.value?.tags != null && tab.position < homeViewModel.staticMatTags.value?.tags!!.size){
                        val bundle = Bundle()
                        bundle.putString("category1", homeViewModel.staticMatTags.value?.tags?.get(tab.position)?.categoryId.toString())
                        StatHelper.sendEvent(context, "100024", null)

                    }

                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun initView() {
        viewPager = rootView.findViewById(R.id.vp_static)
        tabLayout = rootView.findViewById(R.id.tab_static)
        tagMore = rootView.findViewById(R.id.iv_tag_more_static)

        homeViewModel = ViewModelProvider(requireActivity())[HomeViewModel::class.java]
        staticViewModel = ViewModelProvider(requireActivity())[StaticViewModel::class.java]

        tagMorePopup = TagPopup(context)
        tagMorePopup.setChooseListener(this)
        refreshTagMore()
        initListener()
        initObservers()
        initTabLayout()
    }

    /**
     * offscreenPageLimit equals the page count, so every page stays loaded.
     */
    private fun refreshTab(tabs: List<FirstCategory>) {
        fragmentList.clear()
        for (i in tabs.indices) {
            fragmentList.add(StaticListFragment.newInstance(viewPager, CategoryType.STATIC, i))
        }
        viewPager.adapter?.notifyDataSetChanged()
        viewPager.offscreenPageLimit = fragmentList.size


        for (i in tabs.indices) {
            val tab = tabLayout.getTabAt(i)
            val textView = TextView(context)
            val states = Array(2) { IntArray(tabs.size) }
            // The first matching state set wins, so the empty set that matches any state has to
            // stay last. Otherwise selected tabs would also take the normal color.
            states[0] = intArrayOf(android.R.attr.state_selected)
            states[1] = IntArray(0)
            val colors = intArrayOf(activeColor, normalColor)
            val colorStateList = ColorStateList(states, colors)
            textView.text = tabs[i].title
            // Size and bold style are changed later by updateTabPosition.
            textView.textSize = normalSize.toFloat()
            textView.setTextColor(colorStateList)
            tab?.customView = textView
        }
    }

    private fun refreshTagMore() {
        // Hidden while only the two fixed tabs exist.
        tagMore.visibility = if (tabs.size <= 2) View.GONE else View.VISIBLE
    }

    /**
     * 按启动信息定位首次选中的分类 Tab，找不到时选中推荐
     */
    private fun updateFirstPosition(startInfo: CommonStartInfo?) {
        // Only jumpType 2 points at a category; any other start info, or none, selects recommend
        // at index 1. If cate1 matches the category at index 4, tab 4 is chosen. If nothing
        // matches, index 1 is chosen.
        if (startInfo == null || startInfo.jumpType != 2) {
            updateTabPosition(1)
            return
        }
        var firstPosition = -1
        for (i in tabs.indices) {
            val tag = tabs[i]
            if (tag.categoryId == startInfo.cate1) {
                firstPosition = i
                break
            }
        }
        if (firstPosition != -1) {
            updateTabPosition(firstPosition)
        } else {
            updateTabPosition(1)
        }
    }

    /**
     * The tab at currentPosition gets 18sp bold text and every other tab gets 16sp plain text. If
     * no tab has that position, nothing is selected.
     */
    private fun updateTabPosition(currentPosition: Int) {
        var selectedTab: TabLayout.Tab? = null
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (tab?.customView != null) {
                val textView = tab.customView as TextView
                if (tab.position == currentPosition) {
                    textView.textSize = activeSize.toFloat()
                    textView.typeface = Typeface.DEFAULT_BOLD
                    selectedTab = tab
                } else {
                    textView.textSize = normalSize.toFloat()
                    textView.typeface = Typeface.DEFAULT
                }
            }
        }
        if (selectedTab != null) {
            tabLayout.selectTab(selectedTab)
        }
    }


    /**
     * Follows the same view model path as a tab tap.
     */
    override fun onChoose(position: Int) {
        staticViewModel.setSelectedPosition(position)
    }

    override fun getPageField() = ""

    override fun onEnter() {
        super.onEnter()
        // The flag is true while this page is entered and false after onLeave.
        PrefsUtils.putPref("sp_key_static_wallpaper_paper", true)
    }

    override fun onLeave() {
        super.onLeave()
        PrefsUtils.putPref("sp_key_static_wallpaper_paper", false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
