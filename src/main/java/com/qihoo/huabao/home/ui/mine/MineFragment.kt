package com.qihoo.huabao.home.ui.mine

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.home.databinding.MineFragmentBinding
import com.bumptech.glide.Glide
import com.qihoo.huabao.home.R
import ui.fragment.BaseFragment

/**
 * 我的
 */
class MineFragment : BaseFragment() {
    companion object {
        /** 加载头像，图片为空或失败时显示默认头像 */
        @JvmStatic
        fun loadImage(view: ImageView, url: String?, placeholder: Drawable?) {
            Glide.with(view).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(view)
        }
    }

    private lateinit var binding: MineFragmentBinding
    private lateinit var mineViewModel: MineViewModel

    override fun getPageField() = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mine, container, false)
        // 与HomeActivity共用，登录状态在两处同步
        mineViewModel = ViewModelProvider(requireActivity()).get(MineViewModel::class.java)
        mineViewModel.userInfo.observe(viewLifecycleOwner) { binding.setUserInfo(it) }
        mineViewModel.getUserInfoData()
        return binding.root
    }
}
