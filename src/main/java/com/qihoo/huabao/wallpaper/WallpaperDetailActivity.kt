/*
 * Shows a ViewPager2 of wallpapers: either the array passed in the intent, or a single wallpaper
 * fetched by id. It keeps the adapter's selectIndex on the page in view. The adapter is attached
 * only once its list is set, in show. Lifecycle callbacks start and stop playback through the
 * adapter and pair WallPaperSettingHelper's confirmWait and cancel.
 */
package com.qihoo.huabao.wallpaper

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.wallpaper.binding.SettingPageBinding
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.huabao.wallpaper.adapter.SettingPagerAdapter
import com.qihoo.huabao.wallpaper.view.HorizontalSlipView
import kotlinx.coroutines.launch
import ui.activity.BaseActivity

/**
 * Wallpaper detail (/detail/WallpaperDetailActivity): pages through the wallpapers the list hands
 * in ("wallpapers", from "wallpaper_select"), or the one "wallpaper_id" names.
 */
class WallpaperDetailActivity : BaseActivity() {
    lateinit var dataBinding: SettingPageBinding
    lateinit var adapter: SettingPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting_page)
        adapter = SettingPagerAdapter(this, ObservableBoolean(true))
        // Read before any data arrives, so show can jump straight to this page; the default 0 is
        // the first item.
        adapter.selectIndex = intent.getIntExtra("wallpaper_select", 0)
        dataBinding.vp2Setting.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                adapter.selectIndex = position
                // Rebinds every item with the payload "VIDEO" after selectIndex changes, so each
                // item can see which page is now current.
                adapter.notifyItemRangeChanged(0, adapter.itemCount, "VIDEO")
            }
        })
        dataBinding.backBtn.setOnClickListener { finish() }
        dataBinding.slipView.slipCallback = object : HorizontalSlipView.SlipCallback {
            override fun right() = finish()
            override fun left() = adapter.jumpCreator()
        }
        // The extra must be an array or absent, because the cast throws on any other serializable
        // value. filterIsInstance then drops elements that aren't WallPaperInfo.
        val wallpapers = intent.getSerializableExtra("wallpapers") as Array<*>?
        if (wallpapers != null) {
            show(wallpapers.filterIsInstance<WallPaperInfo>())
        } else {
            // The fetch runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first. Until it returns, the pager has no adapter. A missing wallpaper_id is read as
            // 0.
            lifecycleScope.launch {
                show(listOf(WallPaperRepository.getWallPaperDetail(intent.getIntExtra("wallpaper_id", 0))))
            }
        }
    }

    private fun show(wallpapers: List<WallPaperInfo>) {
        adapter.wallPapers = wallpapers
        // Set after wallPapers, so the pager's first layout already sees the list. smoothScroll
        // false then jumps to selectIndex without animating.
        dataBinding.vp2Setting.adapter = adapter
        dataBinding.vp2Setting.setCurrentItem(adapter.selectIndex, false)
    }

    override fun onResume() {
        super.onResume()
        adapter.play()
        WallPaperSettingHelper.confirmWait(this)
    }

    override fun onPause() {
        super.onPause()
        adapter.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.finish()
        WallPaperSettingHelper.cancel()
    }
}
