/*
 * Reads the first item of the primary clipboard. If its text is an even-length string of hex
 * digits, it saves that text under the preference key "sp_key_get_clipboard". isHex does the
 * per-character check.
 */
package com.qihoo.huabao.utils

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

import app.util2.PrefsUtils

object ClipboardUtils {

    /**
     * Only '0'-'9' and 'a'-'f' pass, so uppercase hex fails. An empty string gets through the loop
     * but still returns false.
     */
    fun isHex(ch: String): Boolean {
        ch.forEach {
            if (!(it in '0'..'9' || it in 'a'..'f')) {
                return false
            }
        }
        return ch.isNotEmpty()
    }

    fun storeClipboard(activity: Activity) {
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val primaryClip = cm.primaryClip
        if (primaryClip != null && primaryClip.itemCount > 0) {
            val clipboardText = primaryClip.getItemAt(0).text
            if (clipboardText != null && !TextUtils.isEmpty(clipboardText)) {
                val length = clipboardText.length
                if (length % 2 == 0 && ClipboardUtils.isHex(clipboardText.toString())) {
                    PrefsUtils.putPref("sp_key_get_clipboard", clipboardText.toString())
                }
            }
        }
    }
}
