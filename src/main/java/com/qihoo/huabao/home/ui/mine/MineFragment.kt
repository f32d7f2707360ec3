/*
 * Builds the profile page from the activity-scoped MineViewModel, whose userInfo LiveData drives
 * the binding and the visibility of the creator and bean-adjust entries. The page holds a four-tab
 * pager of MyWallpaperFragment pages, and it reports the selected tab back to the view model.
 * Clicks route through ARouter, either to a named activity or to the web view with a URL. onResume
 * asks the view model to reload the user.
 */
package com.qihoo.huabao.home.ui.mine

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.home.databinding.MineFragmentBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.qihoo.common.constants.ArouterConfig
import com.qihoo.common.constants.WebviewConfig
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.interfaces.bean.UserInfo
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.huabao.home.R
import com.qihoo.ixvatec.IxvaTecUtils
import ui.fragment.BaseFragment

/**
 * 我的：用户信息、会员、壁纸豆，以及设置、关注、粉丝、编辑资料等入口
 */
class MineFragment : BaseFragment() {
    companion object {
        /** 加载头像，图片为空或失败时显示默认头像 */
        @JvmStatic
        fun loadImage(view: ImageView, url: String?, placeholder: Drawable?) {
            // The same drawable serves as placeholder and error image, so a null URL or a failed
            // load both show it; circleCrop makes the avatar round.
            Glide.with(view).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(view)
        }
    }

    /**
     * Assigned in onCreateView; onResume checks isInitialized before it uses the view model.
     */
    private lateinit var binding: MineFragmentBinding
    private lateinit var mineViewModel: MineViewModel

    override fun getPageField() = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mine, container, false)
        // 与HomeActivity共用，登录状态在两处同步
        mineViewModel = ViewModelProvider(requireActivity()).get(MineViewModel::class.java)
        // Observed with viewLifecycleOwner, so the observer ends with the view; a null value, such
        // as the one the logout path posts, also reaches onUserInfo.
        mineViewModel.userInfo.observe(viewLifecycleOwner) { onUserInfo(it) }
        initClick(binding.root)
        initTabs()
        return binding.root
    }

    /**
     * 我的壁纸：使用、喜欢、购买、作品
     */
    private fun initTabs() {
        val tabs = listOf(
            getString(R.string.mine_wallpaper_use), getString(R.string.mine_wallpaper_love),
            getString(R.string.mine_wallpaper_buy), getString(R.string.mine_wallpaper_works)
        )
        val viewPager = binding.viewPager
        // One page per tab title, all of the LIVE category; each page gets the pager, the full
        // title list and its own index.
        val fragments = tabs.indices.map { MyWallpaperFragment.newInstance(viewPager, CategoryType.LIVE, tabs, it) }
        // The limit equals the tab count, so every page stays alive while you switch tabs.
        viewPager.offscreenPageLimit = tabs.size
        // Uses childFragmentManager, so the pages belong to this fragment rather than to the
        // activity.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount() = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getPageTitle(position: Int): CharSequence = tabs[position]
        }
        // Tab labels come from getPageTitle, which returns the same list the pages were built
        // from.
        binding.tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The index is stored in the shared view model each time a page is selected.
                mineViewModel.setSelectedPosition(position)
            }
        })
    }

    private fun onUserInfo(userInfo: UserInfo?) {
        binding.setUserInfo(userInfo)
        // In the lookups below, a null user or null info counts as 0 beans, so the bean-adjust
        // entry hides. A bean count of 3 shows it.
        val root = binding.root
        // 有壁纸豆时提示壁纸豆业务调整
        root.findViewById<View>(R.id.cl_mine_bean_adjust).visibility =
            if (userInfo?.info?.bean ?: 0 > 0) View.VISIBLE else View.GONE
        // The creator entry shows for any non-null user, whether or not that user is a creator.
        root.findViewById<View>(R.id.cl_mine_creator).visibility =
            if (userInfo != null) View.VISIBLE else View.GONE
    }

    private fun initClick(root: View) {
        root.findViewById<View>(R.id.iv_mine_setting).setOnClickListener { navigate(ArouterConfig.ROUTER_ACTIVITY_SETTING) }
        root.findViewById<View>(R.id.tv_mine_feedback).setOnClickListener { openWeb(WebviewConfig.USER_FEEDBACK_URL) }
        // Always opens login, whatever the login state.
        binding.tvTab4.setOnClickListener { navigate(ArouterConfig.ROUTER_ACTIVITY_LOGIN) }
        // 未登录点头像去登录，已登录去编辑资料
        binding.ivBanner.setOnClickListener { onUserClick() }
        // Shares onUserClick with the avatar, so the login-or-edit choice is made the same way.
        binding.tvBadge2.setOnClickListener { onUserClick() }
        binding.tvTab6.setOnClickListener {
            // Opens the common list with paper=attention and no id.
            ARouter.getInstance().build(ArouterConfig.ROUTER_ACTIVITY_COMMON_LIST)
                .withString("paper", "attention").navigation()
        }
        // 创作者看自己的粉丝，其他用户去申请成为创作者
        root.findViewById<View>(R.id.cl_mine_creator).setOnClickListener {
            // Read from the local store at click time, not from the observed LiveData value. An id
            // above 0 opens that creator's fans list; 0 or below opens the creator web page.
            val creatorId = UserInfoLocal.getUserInfo().createId
            if (creatorId > 0) {
                ARouter.getInstance().build(ArouterConfig.ROUTER_ACTIVITY_COMMON_LIST)
                    .withString("paper", "fans").withInt("id", creatorId).navigation()
            } else {
                openWeb(WebviewConfig.CREATOR_URL)
            }
        }
        // Opens the recharge web page through openWeb, which uses the web view route.
        root.findViewById<View>(R.id.tv_mine_wallper_bean_pay).setOnClickListener { openWeb(WebviewConfig.RECHARGE_URL) }
        root.findViewById<View>(R.id.cl_mine_bean_adjust).setOnClickListener { navigate(ArouterConfig.ROUTER_ACTIVITY_BEAN_ADJUST) }
        binding.tvUserName.setOnClickListener {
            // Opens the member info screen with the FULL_SCREEN pay type and the source "mine".
            IxvaTecUtils.getInstance().startMemberInfoActivity(requireActivity(), IxvaTecUtils.PayType.FULL_SCREEN, "mine", null)
        }
    }

    private fun onUserClick() {
        // The login state is checked at click time, so a logout since the last render still sends
        // the user to login.
        navigate(if (UserInfoLocal.isLogin()) ArouterConfig.ROUTER_ACTIVITY_EDIT_USERINFO else ArouterConfig.ROUTER_ACTIVITY_LOGIN)
    }

    private fun navigate(path: String) {
        // requireActivity throws if the fragment is detached; these calls only come from clicks on
        // its live views.
        ARouter.getInstance().build(path).navigation(requireActivity())
    }

    private fun openWeb(url: String) {
        // The page address travels as the "url" extra of the web view route.
        ARouter.getInstance().build(ArouterConfig.ROUTER_ACTIVITY_WEBVIEW).withString("url", url).navigation(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // 从登录、编辑资料、设置等页面返回时刷新
        if (this::binding.isInitialized) {
            // mineViewModel is assigned right after binding in onCreateView, so it is set whenever
            // this check passes.
            mineViewModel.getUserInfoData()
        }
    }
}
