/*
 * Keeps TabLayout selection in step with ViewPager swipes, using inherited behaviour.
 */
package com.qihoo.huabao.home.ui.staticwallpaper

import com.google.android.material.tabs.TabLayout

class StaticTabLayoutPageListener(
    tabLayout: TabLayout
) : TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
}
