/*
 * Reads and clears the signed-in user's cached account state, which is kept as separate preference
 * keys through PrefsUtils. A non-empty value under the token key is the only test for being logged
 * in. The VIP and bean checks consult it first, so their cached values are ignored once the token
 * is blank. The two getters copy the same keys into PayUserInfo or UserLoginInfo objects, falling
 * back to empty strings and zeros. clearUserInfo writes those same defaults back, so later reads
 * report a logged-out user.
 */
package com.qihoo.common.data.local

import android.content.Context
import android.text.TextUtils
import com.qihoo.common.interfaces.bean.PayUserInfo
import com.qihoo.common.interfaces.bean.UserLoginInfo
import app.util2.ContextHolder
import app.util2.PrefsUtils

object UserInfoLocal {

    /**
     * TextUtils.isEmpty treats both null and an empty string as empty, so a missing token key
     * yields the empty default and this returns false.
     */
    fun isLogin(): Boolean {
        val token = PrefsUtils.getPref("sp_key_user_token", "") as String
        return !TextUtils.isEmpty(token)
    }

    fun isVip(): Boolean {
        if (!isLogin()) {
            return false
        }
        // Only the exact value 1 counts as VIP, so a stored 2 or -1 returns false.
        val isVip = PrefsUtils.getPref("sp_key_user_info_isvip", 0) as Int
        return isVip == 1
    }

    fun isBean(): Boolean {
        if (!isLogin()) {
            return false
        }
        // Any positive balance counts, so a stored 3 returns true while 0 or a negative value
        // returns false.
        val bean = PrefsUtils.getPref("sp_key_user_info_bean", 0) as Int
        return bean > 0
    }

    fun clearUserInfo() {
        // Each key below is set back to the default its reader uses, and the expiry is written as
        // a Long to match the 0L that the getters read.
        var empty = ""
        PrefsUtils.putPref("sp_key_user_q", "")
        PrefsUtils.putPref("sp_key_user_t", empty)
        PrefsUtils.putPref("sp_key_user_qid", empty)
        PrefsUtils.putPref("sp_key_user_token", empty)
        PrefsUtils.putPref("sp_key_user_info_nickname", empty)
        PrefsUtils.putPref("sp_key_user_info_username", empty)
        PrefsUtils.putPref("sp_key_user_info_userimage", empty)
        val pref = 0
        PrefsUtils.putPref("sp_key_user_info_isvip", pref)
        PrefsUtils.putPref("sp_key_user_info_bean", pref)
        PrefsUtils.putPref("sp_key_user_info_expire", 0L)
        PrefsUtils.putPref("sp_key_user_info_create_id", pref)

        // The account id lives in a separate preferences file, so it is removed there directly,
        // and apply() commits that removal asynchronously.
        ContextHolder.hostAppContext.getSharedPreferences("qihoo360_login_account",
            Context.MODE_PRIVATE).edit().remove("login_account_id").apply()
    }

    fun getPayUserInfo(): PayUserInfo {
        var nickName: String = ""
        var userName: String = ""
        var userImage: String = ""
        var isVip = 0
        var bean = 0
        var expire: Long = 0
        var qid: String = ""
        var Q: String = ""
        var T: String = ""
        var token = ""

        // A failed cast, such as a key stored under a different type, jumps to the catch. Fields
        // read before it keep their values and the rest stay at the defaults declared above.
        try {
            nickName = PrefsUtils.getPref("sp_key_user_info_nickname", "") as String
            userName = PrefsUtils.getPref("sp_key_user_info_username", "") as String
            userImage = PrefsUtils.getPref("sp_key_user_info_userimage", "") as String
            isVip = PrefsUtils.getPref("sp_key_user_info_isvip", 0) as Int
            bean = PrefsUtils.getPref("sp_key_user_info_bean", 0) as Int
            expire = PrefsUtils.getPref("sp_key_user_info_expire", 0L) as Long

            Q = PrefsUtils.getPref("sp_key_user_q", "") as String
            T = PrefsUtils.getPref("sp_key_user_t", "") as String
            qid = PrefsUtils.getPref("sp_key_user_qid", "") as String
            token = PrefsUtils.getPref("sp_key_user_token", "") as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val payUserInfo = PayUserInfo()
        payUserInfo.nickName = nickName
        payUserInfo.userName = userName
        payUserInfo.avatar = userImage
        payUserInfo.isVip = isVip
        payUserInfo.bean = bean
        payUserInfo.expire = expire
        payUserInfo.Qid = qid
        payUserInfo.Q = Q
        payUserInfo.T = T
        payUserInfo.token = token

        return payUserInfo
    }

    fun getUserInfo(): UserLoginInfo {
        var token: String = ""
        var nickName: String = ""
        var userName: String = ""
        var userImage: String = ""
        var isVip: Int = 0
        var bean = 0
        var expire: Long = 0
        var createId = 0

        // Reads follow the same pattern as getPayUserInfo, so a cast failure partway through
        // leaves the later fields at their declared defaults.
        try {
            token = PrefsUtils.getPref("sp_key_user_token", "") as String
            nickName = PrefsUtils.getPref("sp_key_user_info_nickname", "") as String
            userName = PrefsUtils.getPref("sp_key_user_info_username", "") as String
            userImage = PrefsUtils.getPref("sp_key_user_info_userimage", "") as String
            isVip = PrefsUtils.getPref("sp_key_user_info_isvip", 0) as Int
            bean = PrefsUtils.getPref("sp_key_user_info_bean", 0) as Int
            expire = PrefsUtils.getPref("sp_key_user_info_expire", 0L) as Long
            createId = PrefsUtils.getPref("sp_key_user_info_create_id", 0) as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return UserLoginInfo(token, nickName, userName, userImage, isVip, bean, expire, createId)
    }
}
