/*
 * Shows a notice screen built from the wallpaper_bean_business_adjust strings. onCreate injects
 * router arguments and binds the layout. It then runs initView, which wires the back button and
 * logs an open event, and initData, which fills every text with placeholder zeros before asking
 * UserRepository for BeanOffPopInfo. When that info arrives, its numbers replace the zeros,
 * pop.type decides whether the refund text and button show, and two texts open
 * WallpaperBeanNoticeDialog with 1 or 2 as its second argument. Each click also sends a StatHelper
 * event.
 */
package com.qihoo.huabao.home.ui.mine

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.databinding.DataBindingUtil
import app.home.databinding.NoticeBindingBase
import app.stats.StatHelper
import ui.activity.FixedOrientationActivity
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.qihoo.common.data.repository.UserRepository
import com.qihoo.common.dialog.WallpaperBeanNoticeDialog
import com.qihoo.common.interfaces.bean.BeanOffPopInfo
import com.qihoo.huabao.home.R

class WallpaperBeanAdjustActivity : FixedOrientationActivity(), View.OnClickListener {
    /**
     * Set in onCreate before initView and initData run; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var dataBinding: NoticeBindingBase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.getInstance().inject(this)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_wallpaper_bean_notice)
        // initView and initData must follow setContentView, since both read dataBinding.
        initView()
        initData()
    }

    private fun initData() {
        // Every text starts with zeros, so the screen is readable before the repository callback
        // supplies real values.
        dataBinding.tvAdjustContent1.text =
            Html.fromHtml(getString(R.string.wallpaper_bean_business_adjust_content2))
        dataBinding.tvAdjustContent2.text = Html.fromHtml(
            getString(
                R.string.wallpaper_bean_business_adjust_content3, "0", "0", "0", "0"
            )
        )
        dataBinding.tvAdjustContent3.text =
            Html.fromHtml(getString(R.string.wallpaper_bean_business_adjust_content4, "0"))
        dataBinding.tvAdjustExchange.text =
            Html.fromHtml(getString(R.string.wallpaper_bean_business_adjust_refund, "0"))
        dataBinding.tvAdjustContent4.text =
            getString(R.string.wallpaper_bean_business_adjust_exchange, "0")

        // If the callback gets null, the zero placeholders stay and neither click listener below
        // is set.
        UserRepository.beanOffPop(object : UserRepository.BeanOffPopListener {
            override fun callback(pop: BeanOffPopInfo?) {
                if (pop != null) {
                    // Type 2 shows the refund text and button and logs an event; type 3 hides
                    // them; any other type leaves the visibility from the layout.
                    if (pop.type == 2) {
                        dataBinding.tvAdjustContent3.visibility = View.VISIBLE
                        dataBinding.tvAdjustExchange.visibility = View.VISIBLE
                        StatHelper.sendEvent(this@WallpaperBeanAdjustActivity, "100350", null)
                    } else if (pop.type == 3) {
                        dataBinding.tvAdjustContent3.visibility = View.GONE
                        dataBinding.tvAdjustExchange.visibility = View.GONE
                    }

                    // The fourth argument is the total of days: memberDay 30 and memberDayGive 5
                    // give 35.
                    dataBinding.tvAdjustContent2.text = Html.fromHtml(
                        getString(
                            R.string.wallpaper_bean_business_adjust_content3,
                            pop.bean.toString(),
                            pop.memberDay.toString(),
                            pop.memberDayGive.toString(),
                            (pop.memberDay + pop.memberDayGive).toString()
                        )
                    )
                    dataBinding.tvAdjustContent3.text = Html.fromHtml(
                        getString(
                            R.string.wallpaper_bean_business_adjust_content4,
                            pop.refundMoney.toString()
                        )
                    )
                    // Content3 and the refund button both show refundMoney, each through its own
                    // string.
                    dataBinding.tvAdjustExchange.text = Html.fromHtml(
                        getString(
                            R.string.wallpaper_bean_business_adjust_refund,
                            pop.refundMoney.toString()
                        )
                    )
                    // Shows the same day total as the fourth argument above, as plain text without
                    // Html parsing.
                    dataBinding.tvAdjustContent4.text =
                        getString(
                            R.string.wallpaper_bean_business_adjust_exchange,
                            (pop.memberDay + pop.memberDayGive).toString()
                        )

                    dataBinding.tvAdjustContent4.setOnClickListener {
                        StatHelper.sendEvent(this@WallpaperBeanAdjustActivity, "100349", null)

                        // Days and bonus days go to the dialog with 1 as second argument and
                        // refund null; the refund dialog below does the reverse with 2.
                        val noticeDialog = WallpaperBeanNoticeDialog(this@WallpaperBeanAdjustActivity,1,pop.memberDay, pop.memberDayGive,null)
                        noticeDialog.show()
                    }

                    dataBinding.tvAdjustExchange.setOnClickListener {
                        StatHelper.sendEvent(this@WallpaperBeanAdjustActivity, "100351", null)

                        val noticeDialog = WallpaperBeanNoticeDialog(this@WallpaperBeanAdjustActivity,2,null,null,pop.refundMoney)
                        noticeDialog.show()
                    }

                }
            }
        })

    }

    private fun initView() {
        dataBinding.ivNoticeBack.setOnClickListener(this)

        // Logged once per onCreate, so a recreated activity logs it again.
        StatHelper.sendEvent(this, "100348", null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the back icon uses this listener; the other clickable texts use their own
            // lambdas.
            R.id.iv_notice_back -> {
                StatHelper.sendEvent(this, "100352", null)
                finish()
            }
        }
    }
}
