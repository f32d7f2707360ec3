/*
 * Handles callbacks from the account UI. Login and registration successes save the returned token
 * info as an account in AccountStorage. Login success and login failure each send a stat event,
 * while registration failure does nothing, and every handler returns false. The optional
 * constructor argument writes to the shared companion field FROM_PAGE, so its value outlives the
 * instance that set it.
 */
package com.qihoo.huabao.usercenter.sdk

import android.os.Bundle
import android.text.TextUtils
import app.account.AccountStorage
import app.stats.StatHelper
import app.util2.ContextHolder
import com.qihoo360.accounts.api.auth.model.UserTokenInfo
import com.qihoo360.accounts.ui.base.AppViewActivity
import com.qihoo360.accounts.ui.base.IAccountListener

class MainAccountListener : IAccountListener {
    constructor()

    /**
     * Only a non-empty page replaces FROM_PAGE, while null or empty keeps the previous value, at
     * first "default_page".
     */
    constructor(from_page: String?) {
        if (!TextUtils.isEmpty(from_page)) {
            FROM_PAGE = from_page
        }
    }

    override fun handleLoginError(errorType: Int, errorCode: Int, errorMessage: String): Boolean {
        val bundle = Bundle()
        bundle.putString("status", "faliure")
        StatHelper.sendEvent(ContextHolder.context, "100120", bundle)
        return false
    }

    override fun handleLoginSuccess(activity: AppViewActivity, info: UserTokenInfo): Boolean {
        // Login saves the account through the application context, while registration below uses
        // the calling activity.
        AccountStorage.saveAccount(ContextHolder.getApplicationContext(), info.toQihooAccount())
        val bundle = Bundle()
        if (!TextUtils.isEmpty(info.mPlatformName)) {
            // Maps the platform to a channel label, and ct_login and cm_login both become
            // "phone-fast". An unlisted name sends the event with an empty bundle, and a null or
            // empty name sends none.
            when (info.mPlatformName) {
                "ct_login" -> bundle.putString("channel", "phone-fast")
                "weixin" -> bundle.putString("channel", "wechat")
                "default_360" -> bundle.putString("channel", "360")
                "qq" -> bundle.putString("channel", "QQ")
                "cm_login" -> bundle.putString("channel", "phone-fast")
            }
            StatHelper.sendEvent(ContextHolder.context, "100119", bundle)
        }
        return false
    }

    override fun handleRegisterSuccess(activity: AppViewActivity, info: UserTokenInfo): Boolean {
        AccountStorage.saveAccount(activity, info.toQihooAccount())
        return false
    }

    override fun handleRegisterError(errorType: Int, errorCode: Int, errorMessage: String): Boolean {
        return false
    }

    companion object {
        /**
         * Mutable and shared by every instance, so the last non-empty constructor argument wins.
         */
        var FROM_PAGE: String? = "default_page"
    }
}
