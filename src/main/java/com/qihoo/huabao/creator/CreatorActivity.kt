/*
 * Shows one creator's profile page: a collapsing header with avatar, name, counts and a follow
 * button, above a swipeable pager with two tabs. onCreate reads the creator id, then binds views
 * and asks WallPaperRepository for the creator's info. The first answer fills the header, builds
 * the tab labels and only then wires the ViewPager2, TabLayout and collapse listener. The fields
 * hasAtten and fansCount hold the follow state and fan count for the follow and unfollow flows.
 * Scroll, resume, pause and finish write PrefsUtils flags.
 */
package com.qihoo.huabao.creator

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.bean.CreatorInfo
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.huabao.creator.adapter.TabPagerAdapter
import com.qihoo.huabao.creator.dialog.CancelAttentionDialog
import com.qihoo.huabao.creator.vm.CreatorViewModel
import ui.activity.FixedOrientationActivity
import app.stats.StatHelper
import app.util2.DensityUtils
import app.util2.PrefsUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Activity that owns every view on the creator page and acts as the click listener for the back
 * and follow controls.
 */
class CreatorActivity : FixedOrientationActivity(), View.OnClickListener {

    lateinit var appBarLayout: AppBarLayout
    lateinit var toolbarState: ConstraintLayout
    lateinit var ivBack: ImageView
    lateinit var ivHead: ImageView
    lateinit var toolAttention: TextView
    lateinit var toolbar: Toolbar
    lateinit var imgCreatorAvatar: ImageView
    lateinit var tvCreatorName: TextView
    lateinit var tvCreatorWorks: TextView
    lateinit var tvCreatorWorksTip: TextView
    lateinit var tvCreatorLoves: TextView
    lateinit var tvCreatorLovesTip: TextView
    lateinit var tvCreatorFuns: TextView
    lateinit var tvCreatorFunsTip: TextView
    lateinit var tvCreatorAttention: TextView
    lateinit var toolName: TextView
    lateinit var viewPager: ViewPager2
    lateinit var tabLayout: TabLayout
    lateinit var tabAdapter: TabPagerAdapter

    /**
     * Stays 0 when the launching intent carries no creator_id extra.
     */
    private var creatorId = 0
    private lateinit var creatorViewModel: CreatorViewModel
    /**
     * Filled in setCreatorInfo before initTabLayout runs, because the TabLayoutMediator reads one
     * label per page position from this list.
     */
    private val tabs: MutableList<String> = ArrayList()
    /**
     * Local copy of the fan count. It is seeded from the server in updateInfo, then raised or
     * lowered by one after a follow or unfollow, without fetching again.
     */
    private var fansCount = 0
    // 2: not followed, 1: followed
    private var hasAtten = 2


    /**
     * initData must run before initView, because initView ends by requesting info for creatorId,
     * which initData sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creator)

        initData()
        initView()

    }

    /**
     * 变化赞数
     */
    private fun changeLoveNum(number: Int): String {
        if (number <= 0) {
            return "0"
        }
        if (number < 10000) {
            return number.toString()
        }
        val df = DecimalFormat("#.0")
        df.roundingMode = RoundingMode.DOWN
        return df.format(number.toDouble() / 10000) + "w"
    }

    /**
     * When this page is the only activity in its task, it opens the home route before finishing,
     * so the user lands on the home screen instead of leaving the task. Otherwise it just
     * finishes.
     */
    private fun checkFinish() {
        if (isTaskRoot) {
            ARouter.getInstance()
                .build("/home/HomeActivity")
                .navigation()
            finish()
        } else {
            finish()
        }
    }

    private fun initData() {
        creatorId = intent.getIntExtra("creator_id", 0)
        creatorViewModel = ViewModelProvider(this).get(CreatorViewModel::class.java)
        // 埋点
        val bundle = Bundle()
        bundle.putString("creator", creatorId.toString())
        // Sends a page-view stat event tagged with the creator id as a string.
        StatHelper.sendEvent(this, "100145", bundle)
    }

    private fun initTabLayout() {
        // The adapter receives the pager, the creator id, the LIVE category and the shared tab
        // label list.
        tabAdapter = TabPagerAdapter(this, viewPager, creatorId, CategoryType.LIVE, tabs)
        viewPager.offscreenPageLimit = -1
        viewPager.adapter = tabAdapter
        // On every page swipe this callback bolds the matching tab through updateTabPosition.
        viewPager.registerOnPageChangeCallback(changeCallback)

        // Gives each tab a plain TextView as its custom view. updateTabPosition later casts
        // customView to TextView and depends on this.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val tabText = TextView(this)
            tabText.text = tabs[position]
            tabText.setTextColor(resources.getColor(R.color.btn_text_black_color))
            tab.setCustomView(tabText)
        }.attach()

        // ViewPager2's first child is its internal RecyclerView. Turning off its overscroll effect
        // removes the edge glow when paging.
        val child = viewPager.getChildAt(0)
        if (child is RecyclerView) {
            child.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }

        // Lets any holder of the same ViewModel pick a tab by posting a position. Null values are
        // ignored.
        creatorViewModel.selectedPosition.observe(this) {
            if (it != null) {
                updateTabPosition(it)
            }
        }
        //滑动状态监听
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            val alpha = Math.abs(i) * 1.0f / appBarLayout.totalScrollRange
            // alpha2 sets the opacity of the white toolbar background. Its denominator is the
            // toolbar height minus 64, so it reaches 1 sooner than alpha does.
            val alpha2 = Math.abs(i) * 1.0f / (toolbar.height - 64)
            toolbarState.setBackgroundColor(Color.WHITE)
            toolbarState.alpha = alpha2
            if (alpha >= 0.7) {
                ivHead.visibility = View.VISIBLE
                toolAttention.visibility = View.VISIBLE
                toolName.visibility = View.VISIBLE
            } else {
                ivHead.visibility = View.INVISIBLE
                toolAttention.visibility = View.INVISIBLE
                toolName.visibility = View.INVISIBLE
            }

            // An offset of 0 means fully expanded. The two pref flags record the header state for
            // readers elsewhere.
            if (i == 0) {
                //expand
                PrefsUtils.putPref("sp_key_creator_wallpaper_expanded", true)
                PrefsUtils.putPref("sp_key_creator_wallpaper_scroll", false)
            } else if (Math.abs(i) >= appBarLayout.totalScrollRange) {
                //collapsed
                PrefsUtils.putPref("sp_key_creator_wallpaper_expanded", false)
                PrefsUtils.putPref("sp_key_creator_wallpaper_scroll", true)
            } else {
                //auto-collapsed
                PrefsUtils.putPref("sp_key_creator_wallpaper_expanded", false)
                PrefsUtils.putPref("sp_key_creator_wallpaper_scroll", true)
            }
        })
    }

    /**
     * Binds every view by id, registers this activity as click listener, then starts the first
     * info request. onClick reacts only to the back and follow ids.
     */
    private fun initView() {
        appBarLayout = findViewById(R.id.app_bar)
        toolbar = findViewById(R.id.view_toolbar_bg)
        toolbarState = findViewById(R.id.toolbar_creator_stute)
        ivBack = findViewById(R.id.iv_toolbar_back)
        ivHead = findViewById(R.id.iv_toolbar_head)
        toolAttention = findViewById(R.id.toolbar_attention)
        imgCreatorAvatar = findViewById(R.id.img_creator_avatar)
        tvCreatorName = findViewById(R.id.tv_creator_name)
        tvCreatorWorks = findViewById(R.id.tv_creator_works)
        tvCreatorWorksTip = findViewById(R.id.tv_creator_works_tip)
        tvCreatorLoves = findViewById(R.id.tv_creator_loves)
        tvCreatorLovesTip = findViewById(R.id.tv_creator_loves_tip)
        tvCreatorFuns = findViewById(R.id.tv_creator_funs)
        tvCreatorAttention = findViewById(R.id.tv_creator_attention)
        toolName = findViewById(R.id.toolbar_name)
        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabLayout)
        ivBack.setOnClickListener(this)
        toolAttention.setOnClickListener(this)
        tvCreatorAttention.setOnClickListener(this)
        tvCreatorWorks.setOnClickListener(this)
        tvCreatorWorksTip.setOnClickListener(this)
        tvCreatorLoves.setOnClickListener(this)
        tvCreatorLovesTip.setOnClickListener(this)
        // true selects the first-load path, which goes through setCreatorInfo and builds the tabs.
        updateCreatorInfo(true)
    }

    /**
     * Fills the header and appends two tab labels: the live count and the static count. When info
     * is null, both labels use "0" so the pager still gets built. Each call appends two more
     * labels and rebuilds the tab layout, so this is meant to run once.
     */
    internal fun setCreatorInfo(creatorInfo: CreatorInfo?) {
        if (null != creatorInfo) {
            updateInfo(creatorInfo)
            tabs.add(resources.getString(R.string.creator_live_num, creatorInfo.videoCount.toString()))
            tabs.add(resources.getString(R.string.creator_static_num, creatorInfo.imgCount.toString()))
        } else {
            // 异常情况
            tabs.add(resources.getString(R.string.creator_live_num, "0"))
            tabs.add(resources.getString(R.string.creator_static_num, "0"))
        }
        // The tab layout is built only now, because the mediator needs the labels in tabs.
        initTabLayout()
    }

    /**
     * Fetches creator info. When init is true the result builds the page through setCreatorInfo.
     * When it is false the result only refreshes the header through updateInfo, leaving the tabs
     * as they are.
     */
    private fun updateCreatorInfo(init: Boolean) {
        WallPaperRepository.getCreatorInfo(creatorId, object : WallPaperRepository.CreatorInfoListener {

            override fun successCallback(creatorInfo: CreatorInfo?) {
                if (init) {
                    setCreatorInfo(creatorInfo)
                } else {
                    updateInfo(creatorInfo)
                }
            }

            // On failure the stack trace is printed and showNetError is called. With init true,
            // the tabs are then never built.
            override fun failCallback(exception: Throwable) {
                exception.printStackTrace()
                showNetError()
            }

        })
    }

    internal fun showNetError() {
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun updateInfo(creatorInfo: CreatorInfo?) {
        if (null == creatorInfo || isDestroyed || isFinishing) {
            return
        }
        if (!isDestroy(this)) {
            // Loads the same avatar URL twice, once into the header avatar and once into the
            // toolbar avatar. Both are cropped to a circle, and the default head image is used
            // while loading and on error.
            Glide.with(this)
                .load(creatorInfo.headImgUrl)
                .placeholder(R.drawable.user_head_normal)
                .error(R.drawable.user_head_normal)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(imgCreatorAvatar)

            Glide.with(this)
                .load(creatorInfo.headImgUrl)
                .placeholder(R.drawable.user_head_normal)
                .error(R.drawable.user_head_normal)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(ivHead)
        }
        toolName.text = creatorInfo.nickName
        tvCreatorName.text = creatorInfo.nickName
        // The works and fan counts are shown as raw numbers, and only the like count goes through
        // changeLoveNum.
        tvCreatorWorks.text = creatorInfo.matCount.toString()
        tvCreatorLoves.text = changeLoveNum(creatorInfo.lvsCount)
        fansCount = creatorInfo.fansCount
        tvCreatorFuns.text = creatorInfo.fansCount.toString()
        // A server value of 2 means not followed. Any other value is treated as followed and
        // stored as 1. The not-followed style shows an add icon, so its horizontal padding is
        // 37/41 dp instead of 43/43 dp.
        if (creatorInfo.hasAtten == 2) {
            //设置 关注 样式
            hasAtten = 2
            tvCreatorAttention.text = resources.getString(R.string.attention)
            tvCreatorAttention.background = resources.getDrawable(R.drawable.bg_raduis_16_ff3049)
            tvCreatorAttention.setTextColor(resources.getColor(R.color.white))
            tvCreatorAttention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.creator_btnic_add, 0, 0, 0)
            tvCreatorAttention.setPadding(DensityUtils.dp2px(37f), DensityUtils.dp2px(5f), DensityUtils.dp2px(41f), DensityUtils.dp2px(5f))
            toolAttention.background = resources.getDrawable(R.drawable.bg_raduis_16_ff3049)
            toolAttention.text = resources.getString(R.string.attention)
            toolAttention.setTextColor(resources.getColor(R.color.white))
        } else {
            //设置 已关注 样式
            hasAtten = 1
            tvCreatorAttention.text = resources.getString(R.string.already_attention)
            tvCreatorAttention.background = resources.getDrawable(R.drawable.bg_raduis_16_f3f3f3)
            tvCreatorAttention.setTextColor(resources.getColor(R.color.tag_popup_bg))
            tvCreatorAttention.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvCreatorAttention.setPadding(DensityUtils.dp2px(43f), DensityUtils.dp2px(5f), DensityUtils.dp2px(43f), DensityUtils.dp2px(5f))
            toolAttention.background = resources.getDrawable(R.drawable.bg_raduis_16_f3f3f3)
            toolAttention.text = resources.getString(R.string.already_attention)
            toolAttention.setTextColor(resources.getColor(R.color.tag_popup_bg))
        }
    }

    /**
     * Sets every tab label to 14sp, bolds the one at position and regular-weights the rest, then
     * selects that tab. Through the attached mediator, selecting a tab also moves the pager, so a
     * ViewModel position switches the page too. The !! casts assume each tab carries the TextView
     * custom view set in initTabLayout.
     */
    private fun updateTabPosition(position: Int) {
        val count = tabLayout.getTabCount()
        var tabSelected: TabLayout.Tab? = null
        for (i in 0 until count) {
            val tab = tabLayout.getTabAt(i)
            val textview = tab!!.customView as TextView?
            textview!!.textSize = 14.0f
            if (tab.position == position) {
                textview.typeface = Typeface.DEFAULT_BOLD
                tabSelected = tab
            } else {
                textview.typeface = Typeface.DEFAULT
            }
        }
        if (null != tabSelected) {
            tabLayout.selectTab(tabSelected)
        }
    }

    /**
     * Runs on every exit path, including checkFinish. It clears the expanded, scroll and
     * page-visible flags and sets the attention-click flag.
     */
    override fun finish() {
        super.finish()
        PrefsUtils.putPref("sp_key_creator_wallpaper_expanded", false)
        PrefsUtils.putPref("sp_key_creator_wallpaper_scroll", false)
        PrefsUtils.putPref("sp_key_creator_paper", false)
        PrefsUtils.putPref("sp_key_creator_attention_click", true)
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 112 triggers a header-only refresh, so the follow state and counts are
        // re-read from the server.
        if (requestCode == 112) {
            updateCreatorInfo(false)
        }
    }

    /**
     * Back goes through checkFinish, so a task-root page still opens the home route.
     */
    override fun onBackPressed() {
        checkFinish()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_toolbar_back -> checkFinish()
            R.id.toolbar_attention, R.id.tv_creator_attention -> {
                if (UserInfoLocal.isLogin()) {
                    // This flag is set on any follow-button click, whether it follows or
                    // unfollows.
                    PrefsUtils.putPref("sp_key_creator_attention_click", true)
                    val bundle1 = Bundle()
                    bundle1.putString("creator", creatorId.toString())
                    // Follow path: a network call. On success it switches both buttons to the
                    // followed style and adds one to fansCount. On failure the state is left
                    // unchanged.
                    if (hasAtten == 2) {
                        //埋点
                        StatHelper.sendEvent(this, "100146", bundle1)
                        WallPaperRepository.getAttentionCreator(
                            creatorId,
                            object : WallPaperRepository.WallPaperCommonListListener {
                                override fun callback(success: Boolean, msg: String?) {
                                    if (success) {
                                        hasAtten = 1
                                        tvCreatorAttention.text = resources.getString(R.string.already_attention)
                                        tvCreatorAttention.background = resources.getDrawable(R.drawable.bg_raduis_16_f3f3f3)
                                        tvCreatorAttention.setTextColor(resources.getColor(R.color.tag_popup_bg))
                                        tvCreatorAttention.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                        tvCreatorAttention.setPadding(DensityUtils.dp2px(43f), DensityUtils.dp2px(5f), DensityUtils.dp2px(43f), DensityUtils.dp2px(5f))
                                        toolAttention.background = resources.getDrawable(R.drawable.bg_raduis_16_f3f3f3)
                                        toolAttention.text = resources.getString(R.string.already_attention)
                                        toolAttention.setTextColor(resources.getColor(R.color.tag_popup_bg))
                                        // 更新粉丝数
                                        fansCount++
                                        tvCreatorFuns.text = "" + fansCount
                                    } else {
                                        showNetError()
                                    }
                                }
                            })
                    }else{
                        // 取消关注
                        // 埋点
                        StatHelper.sendEvent(this, "100147", bundle1)
                        // Unfollow path: a dialog that receives the creator id. cancelAttention
                        // and thinkAgain only send stat events. remove restores the not-followed
                        // style, the same as updateInfo's hasAtten == 2 branch, and subtracts one
                        // from fansCount.
                        val attentionClickDialog = CancelAttentionDialog(
                                this,
                                creatorId,
                                object : CancelAttentionDialog.IRemoveListener {
                                    override fun cancelAttention() {
                                        // 埋点
                                        StatHelper.sendEvent(
                                                this@CreatorActivity,
                                                "100148",
                                                bundle1
                                        )
                                    }

                                    override fun thinkAgain() {
                                        // 埋点
                                        StatHelper.sendEvent(
                                                this@CreatorActivity,
                                                "100149",
                                                bundle1
                                        )
                                    }

                                    override fun remove() {
                                        hasAtten = 2
                                        tvCreatorAttention.text = resources.getString(R.string.attention)
                                        tvCreatorAttention.background = resources.getDrawable(R.drawable.bg_raduis_16_ff3049)
                                        tvCreatorAttention.setTextColor(resources.getColor(R.color.white))
                                        tvCreatorAttention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.creator_btnic_add, 0, 0, 0)
                                        tvCreatorAttention.setPadding(DensityUtils.dp2px(37f), DensityUtils.dp2px(5f), DensityUtils.dp2px(41f), DensityUtils.dp2px(5f))
                                        toolAttention.background = resources.getDrawable(R.drawable.bg_raduis_16_ff3049)
                                        toolAttention.text = resources.getString(R.string.attention)
                                        toolAttention.setTextColor(resources.getColor(R.color.white))
                                        // 更新粉丝数
                                        fansCount--
                                        tvCreatorFuns.text = "" + fansCount
                                    }
                                })
                        attentionClickDialog.show()
                    }
                } else {
                    // Opens the login route with this activity as the navigation context.
                    ARouter.getInstance().build("/manager/RouteLoginActivity").navigation(this)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Together with onResume, this keeps the page-visible flag true only while the activity is
        // in the foreground.
        PrefsUtils.putPref("sp_key_creator_paper", false)
    }

    override fun onResume() {
        super.onResume()
        PrefsUtils.putPref("sp_key_creator_paper", true)
    }

    /**
     * Being a property initializer, this callback is created during construction, before onCreate,
     * so initTabLayout can register it safely.
     */
    private val changeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateTabPosition(position)
        }
    }
}
