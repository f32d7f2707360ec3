/*
 * Moves the TabLayout selection to follow ViewPager swipes, with unchanged library behaviour.
 */
package com.qihoo.huabao.search

import com.google.android.material.tabs.TabLayout

class SearchResultPageChangeListener(layout: TabLayout) :
    TabLayout.TabLayoutOnPageChangeListener(layout) {}
