/*
 * Shows a full-width popup menu with two entries for one wallpaper. The first sends a report event
 * chosen by kind and opens a fixed page. The second sends an event carrying the wallpaper and
 * author ids, then opens a page whose query describes the wallpaper. Both entries use the same web
 * view route and then close the popup.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.qihoo.huabao.wallpaper.R
import app.stats.StatHelper

/**
 * The lint suppression covers the context.getDrawable call that sets the popup background.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class MenuPopUpWindow(
    private val context: Context,
    private val kind: Int,
    private val wallpaperId: Int,
    private val authorId: Int,
    private val author: String,
    private val imgUrl: String
) : PopupWindow(context) {
    /**
     * The popup is focusable and accepts outside touches, so a tap outside closes it.
     */
    init {
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        val view = LayoutInflater.from(context).inflate(R.layout.more_menu_popwindow, null)
        contentView = view
        setBackgroundDrawable(context.getDrawable(R.drawable.popup_trans))
        view.findViewById<TextView>(R.id.more_menu_report).setOnClickListener {
            // Kind 1 sends 100064 and kind 2 sends 100035; any other kind opens the page without
            // sending an event.
            if (kind == 1) {
                StatHelper.sendEvent(context, "100064", null)
            } else if (kind == 2) {
                StatHelper.sendEvent(context, "100035", null)
            }
            ARouter.getInstance().build("/webview/WebViewActivity")
                .withString("url", "https://wallpaper.example/mobile/license/copyright.html").navigation()
            dismiss()
        }
        view.findViewById<TextView>(R.id.more_menu_inform).setOnClickListener {
            val args = Bundle()
            // Both ids go into the payload as decimal text.
            args.putString("picture_id", "${wallpaperId}")
            args.putString("creator", "${authorId}")
            StatHelper.sendEvent(context, "100210", args)
            // The query carries the wallpaper id, the author name and the image URL, the latter two
            // URL-encoded.
            ARouter.getInstance().build("/webview/WebViewActivity").withString("url", "https://wallpaper.example/mobile/tort.html?img_id=${wallpaperId}&author=${Uri.encode(author)}&img_url=${Uri.encode(imgUrl)}").navigation()
            dismiss()
        }
    }
}
