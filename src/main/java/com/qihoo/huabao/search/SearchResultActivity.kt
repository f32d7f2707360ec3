/*
 * Shows search results for one keyword on three tabbed pages: two wallpaper lists and a creator
 * list. onCreate first injects searchKey and type from the intent, then binds the views, builds
 * the pages, wires the listeners and fills the search bar. That order matters because the pages
 * are built from searchKey, and the listeners use the tabLayout and viewPager found in initView.
 * Each page is registered in refreshListenerList, so a new search from the bar refreshes all of
 * them in place. updateTabPosition keeps the tab text style in step with the selected page.
 */
package com.qihoo.huabao.search

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.qihoo.huabao.search.data.type.SearchSourceType
import com.qihoo.huabao.search.fragment.SearchCreatorFragment
import com.qihoo.huabao.search.fragment.SearchWallpaperFragment
import com.qihoo.huabao.search.view.SearchBarView
import app.search.history.SearchHistory
import app.home.fragment.TabPagerAdapter2
import app.stats.StatHelper
import ui.activity.FixedOrientationActivity

class SearchResultActivity : FixedOrientationActivity() {

    @JvmField
    var searchKey: String = ""
    /**
     * A value of 1 opens on the second tab; any other value opens on the first.
     */
    @JvmField
    var type: Int = 0
    /**
     * The order must match fragmentList and the page names that onTabSelected reports (dynamic,
     * static, author).
     */
    private val tabs: MutableList<String> = mutableListOf("动态壁纸", "静态壁纸", "壁纸作者")

    private val fragmentList: MutableList<Fragment> = ArrayList<Fragment>()

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager

    /**
     * Both colors and both sizes are equal, so a selected tab differs from the others only by its
     * bold typeface.
     */
    private val activeColor = Color.parseColor("#E6000000")
    private val normalColor = Color.parseColor("#E6000000")
    private val activeSize = 16
    private val normalSize = 16

    /**
     * Holds the three pages in tab order; each receives the trimmed keyword on every new search.
     */
    private val refreshListenerList = mutableListOf<IRefreshSearch>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        // Must run before initTab, because the pages are created with searchKey.
        ARouter.getInstance().inject(this)
        initView()
        initTab()
        initListener()
        initData()
    }

    private fun initData() {
        findViewById<SearchBarView>(R.id.search_result_bar).setSearchText(this@SearchResultActivity, searchKey.trim())
    }

    private fun initListener() {
        findViewById<SearchBarView>(R.id.search_result_bar).setUp(this@SearchResultActivity, "", false)
        findViewById<SearchBarView>(R.id.search_result_bar).setSearchText(this@SearchResultActivity, searchKey.trim())
        findViewById<SearchBarView>(R.id.search_result_bar).setObserver(object : SearchBarView.SearchBarObserver {
            override fun back() {
                StatHelper.sendEvent(this@SearchResultActivity, "100249", null)
                finish()
            }

            // Reports the search, stores the trimmed keyword in history, then pushes it to every
            // registered page rather than opening a new screen.
            override fun search(searchKey: String, searchSourceType: SearchSourceType) {
                StatHelper.sendEvent(
                    this@SearchResultActivity, "100227",
                    Bundle().apply {
                        putString("way", searchSourceType.value)
                        putString("word", searchKey)
                        putString("page", "result")
                    })

                //添加历史记录
                SearchHistory.addHistory(this@SearchResultActivity, searchKey.trim())
                if (refreshListenerList.isNotEmpty()) {
                    refreshListenerList.forEach {
                        it.refreshSearch(searchKey.trim())
                    }
                }
            }
        })
        // When the bar reports it is empty, the activity returns result code 1002 to its caller
        // and closes.
        findViewById<SearchBarView>(R.id.search_result_bar).setEmptyObserver {
            setResult(1002)
            finish()
        }

        // Swiping the pager moves the tab selection, which in turn fires onTabSelected below.
        viewPager.addOnPageChangeListener(SearchResultPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Position 0 is reported as dynamic and 1 as static; any higher position counts as
            // author.
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                updateTabPosition(tab.position)
                StatHelper.sendEvent(this@SearchResultActivity, "100240", Bundle().apply {
                    when (tab.position) {
                        0 -> {
                            putString("page", "dynamic")
                        }
                        1 -> {
                            putString("page", "static")
                        }
                        else -> {
                            putString("page", "author")
                        }
                    }
                })
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun initTab() {
        // Each page gets the trimmed keyword; the two wallpaper pages differ only by the second
        // argument, 2 for the first tab and 1 for the second.
        val dynamicWallpaper =
            SearchWallpaperFragment.newInstance(searchKey.trim(), 2).apply {
                refreshListenerList.add(this)
            }
        val staticWallpaper =
            SearchWallpaperFragment.newInstance(searchKey.trim(), 1).apply {
                refreshListenerList.add(this)
            }
        val searchCreator = SearchCreatorFragment.newInstance(
            searchKey.trim(),
            this
        ).apply {
            refreshListenerList.add(this)
        }
        fragmentList.add(dynamicWallpaper)
        fragmentList.add(staticWallpaper)
        fragmentList.add(searchCreator)
        viewPager.adapter =
            TabPagerAdapter2(supportFragmentManager, fragmentList, tabs.toTypedArray())
        // With a limit of 3 and three pages, every page stays created, so each registered listener
        // still has a live fragment when a refresh arrives.
        viewPager.offscreenPageLimit = fragmentList.size
        // setupWithViewPager rebuilds the tabs from the adapter titles, so the custom text views
        // must be attached after this call.
        tabLayout.setupWithViewPager(viewPager)
        for (index in 0 until tabs.size) {
            val tab = tabLayout.getTabAt(index)
            val textView = TextView(this@SearchResultActivity)
            // ColorStateList takes the first matching state set, so the selected state is listed
            // first and the empty set acts as the fallback.
            val states =
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
            val colors = intArrayOf(activeColor, normalColor)
            val colorStateList = ColorStateList(states, colors)
            textView.text = tabs[index]
            textView.textSize = normalSize.toFloat()
            textView.setTextColor(colorStateList)
            textView.gravity = Gravity.CENTER
            tab?.customView = textView
        }
        // This runs before initListener adds the tab listener, so the initial selection moves the
        // pager but sends no stat event.
        if (type == 1) {
            updateTabPosition(1)
        } else {
            updateTabPosition(0)
        }
    }

    private fun initView() {
        tabLayout = findViewById(R.id.tab_search_result)
        viewPager = findViewById(R.id.vp_search_result)
    }

    @SuppressLint("WrongConstant")
    private fun updateTabPosition(position: Int) {
        var newSelectTab: TabLayout.Tab? = null
        for (index in 0 until tabLayout.tabCount) {
            val tab = tabLayout!!.getTabAt(index)
            val customView = tab?.customView
            if (tab != null && customView != null) {
                // Relies on initTab having set a TextView as every tab's custom view.
                val textView = customView as TextView
                if (tab.position == position) {
                    textView.textSize = activeSize.toFloat()
                    textView.typeface = Typeface.DEFAULT_BOLD
                    newSelectTab = tab
                } else {
                    textView.textSize = normalSize.toFloat()
                    textView.typeface = Typeface.DEFAULT
                }
            }
        }
        if (newSelectTab != null) {
            tabLayout.selectTab(newSelectTab)
        }
    }

    /**
     * Pages that reload their results for a new keyword without being recreated.
     */
    interface IRefreshSearch {
        fun refreshSearch(searchKey: String)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            val searchBarView = findViewById<SearchBarView>(R.id.search_result_bar)
            searchBarView.hideSoftInput(this)
            return super.onTouchEvent(event)
        } catch (ex: Exception) {
            return false
        }
    }
}
