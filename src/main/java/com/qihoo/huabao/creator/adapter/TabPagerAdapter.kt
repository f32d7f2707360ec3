/*
 * Supplies one CreatorWallpaperFragment per tab to a ViewPager2, passing the pager, id, category
 * type and page position. The page count is the size of tabs, so that list decides how many pages
 * exist.
 */
package com.qihoo.huabao.creator.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.huabao.creator.CreatorWallpaperFragment

class TabPagerAdapter(
    fa: FragmentActivity,
    private val viewPager2: ViewPager2,
    private val id: Int,
    private val type: CategoryType,
    private val tabs: List<String>
) : FragmentStateAdapter(
    fa
) {
    override fun createFragment(position: Int): Fragment {
        val fragment = CreatorWallpaperFragment.newInstance(viewPager2, id, type, position)
        return fragment
    }

    override fun getItemCount(): Int {
        return tabs.size
    }
}
