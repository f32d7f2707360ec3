/*
 * Wraps account endpoints of UserLoginApi in asynchronous Retrofit calls that report back through
 * the listener interfaces declared at the end. Login and profile update both read two stored
 * preference strings and send nothing unless both are present. A successful login stores the
 * returned token and then pushes the locally saved static and live wallpaper lists. getUserInfo is
 * gated on UserInfoLocal.isLogin and caches the profile fields in preferences before handing them
 * to its listener. The bean-off calls turn the response code into a boolean or pass the returned
 * data through, giving null or false when the request fails.
 */
package com.qihoo.common.data.repository

import android.text.TextUtils
import app.net.bean.TokenInfo
import app.util2.ContextHolder
import app.util2.Logger
import app.util2.PrefsUtils
import app.util2.ToastUtils
import com.qihoo.common.data.api.UserLoginApi
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.interfaces.bean.BeanOffPopInfo
import com.qihoo.common.interfaces.bean.UserInfo
import com.qihoo.common.interfaces.type.CategoryType
import com.qihoo.common.utils.WallpaperSaveUtils
import com.qihoo.netservice.HttpService
import com.qihoo.network.exception.NetApiException
import net.welrolor.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no mutable state of its own; results reach the rest of the app through PrefsUtils keys
 * such as sp_key_user_token, which both login and getUserInfo write.
 */
object UserRepository {

    /**
     * Built once, when the object is first accessed, and reused by every method below except
     * login, which creates its own instance per call.
     */
    private val userLoginApi: UserLoginApi = HttpService.getUserRetrofit(ContextHolder.hostAppContext).create(UserLoginApi::class.java)

    /**
     * 登录接口
     */
    fun login(forceLogin:Int?=0, listener: LoginListener?) {
        // The empty-string default means a missing key reads as empty, so the check below treats
        // "never stored" and "stored as empty" alike.
        val q = PrefsUtils.getPref("sp_key_user_q", "") as String
        val t = PrefsUtils.getPref("sp_key_user_t", "") as String

        // If either value is empty, no request is made and the listener is never called, so
        // callers must not wait on it in that case.
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {

            val params = UserLoginApi.LoginParams()
            params.q = q
            params.t = t

            if (forceLogin != null) {
                // Only the value 1 is copied across; 0 or null leave isForce at whatever
                // LoginParams sets by default.
                if (forceLogin == 1)
                params.isForce = forceLogin
            }
            HttpService.getUserRetrofit(ContextHolder.hostAppContext).create(UserLoginApi::class.java).userLogin(params).enqueue(object : Callback<BaseResponse<TokenInfo>?> {
                override fun onResponse(call: Call<BaseResponse<TokenInfo>?>, response: Response<BaseResponse<TokenInfo>?>) {
                    // Code 40101 is reported with that code on both paths, so the listener sees
                    // the same arguments whichever callback receives it.
                    if (response.body()?.code == 40101){
                        listener?.loginCallback(false, 40101, "设备超限")
                        return
                    }
                    // Null when the body or its data is missing, which, like an empty token, falls
                    // through to the "token为空" failure below.
                    val token = response.body()?.data?.token
                    if (!TextUtils.isEmpty(token)) {
                        // Stored before the listener fires, so a listener reading
                        // sp_key_user_token already sees the new token.
                        PrefsUtils.putPref("sp_key_user_token", token)
                        uploadWallpaperList()
                        listener?.loginCallback(true)
                        ToastUtils.showToast(ContextHolder.hostAppContext, "登录成功", 0)
                    } else {
                        listener?.loginCallback(false, null, "token为空")
                    }
                }

                override fun onFailure(call: Call<BaseResponse<TokenInfo>?>, t: Throwable) {
                    // The response converter hands every non-zero code here, 40101 included.
                    if (t is NetApiException && t.code == 40101) {
                        listener?.loginCallback(false, 40101, "设备超限")
                        return
                    }
                    // Any other failure, network or server, passes a null code, so callers can
                    // tell 40101 apart from every other error.
                    listener?.loginCallback(false, null, "登录失败")
                }
            })
        }
    }


    /**
     * 退出账号
     */
    fun userLoginout(accountLogoutListener: AccountLogoutListener) {
        val params = UserLoginApi.UserLoginParams()

        // The listener runs on any HTTP response, whatever its status or body code; a request that
        // fails outright is only logged and the listener is not called.
        userLoginApi!!.userLoginout(params).enqueue(object : Callback<BaseResponse<Any>?> {
            override fun onFailure(call: Call<BaseResponse<Any>?>, t: Throwable) {
                if (Logger.isEnabled()) Logger.log("userLoginout:", "Error-->" + t.message)
            }

            override fun onResponse(call: Call<BaseResponse<Any>?>, response: Response<BaseResponse<Any>?>) {
                accountLogoutListener.callback()
                if (Logger.isEnabled()) Logger.log("userLoginout:", "Info-->" + response.message())
            }
        })
    }

    /**
     * 注销账户
     */
    fun userExitAccount() {
        val params = UserLoginApi.UserLoginParams()

        // Nothing is returned to the caller; the outcome is visible only in the log, and only when
        // Logger is enabled.
        userLoginApi.userExitAccount(params).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                if (Logger.isEnabled()) Logger.log("userExitAccount:", "Error-->" + t.message)
            }

            override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                if (Logger.isEnabled()) Logger.log("userExitAccount:", "Info-->" + response.message())
            }
        })
    }

    /**
     * 上传本地保存的静态壁纸/动态壁纸列表
     */
    fun uploadWallpaperList() {
        val staticWallpaperList = WallpaperSaveUtils.getWallpaperListType(CategoryType.STATIC)
        // Each category is sent separately and only when its saved list is non-empty, so with
        // nothing saved no call to WallPaperRepository is made.
        if (staticWallpaperList.size > 0) {
            WallPaperRepository.setWallPagerSuccess(null, null, null, null, CategoryType.STATIC, WallpaperSaveUtils.getWallpaperListType(CategoryType.STATIC))
        }

        val liveWallpaperList = WallpaperSaveUtils.getWallpaperListType(CategoryType.LIVE)
        if (liveWallpaperList.size > 0) {
            WallPaperRepository.setWallPagerSuccess(null, null, null, null, CategoryType.LIVE, WallpaperSaveUtils.getWallpaperListType(CategoryType.LIVE))
        }
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(accountLogoutListener: AccountLogoutListener) {
        val q = PrefsUtils.getPref("sp_key_user_q", "") as String
        val t = PrefsUtils.getPref("sp_key_user_t", "") as String

        // Same precondition as login: with either stored value empty, nothing is sent and the
        // listener is never called.
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {

            val params = UserLoginApi.LoginParams()
            params.q = q
            params.t = t

            userLoginApi.updateUserInfo(params).enqueue(object : Callback<BaseResponse<Any>?> {
                override fun onResponse(call: Call<BaseResponse<Any>?>, response: Response<BaseResponse<Any>?>) {
                    // Called for any HTTP response but not on failure, so the listener signals
                    // that the request finished, not that it succeeded.
                    accountLogoutListener.callback()
                    if (Logger.isEnabled()) Logger.log("updateUserInfo:", "Info-->" + response.message())
                }

                override fun onFailure(call: Call<BaseResponse<Any>?>, t: Throwable) {
                    if (Logger.isEnabled()) Logger.log("updateUserInfo:", "Error-->" + t.message)
                }
            })
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(listener: UserInfoListener?) {
        // Returns null at once without a network call when UserInfoLocal reports no login.
        if (!UserInfoLocal.isLogin()) {
            listener?.callback(null)
            return
        }

        val params = UserLoginApi.UserLoginParams()

        userLoginApi.getUserInfo(params).enqueue(object : Callback<BaseResponse<UserInfo>?> {
            override fun onResponse(call: Call<BaseResponse<UserInfo>?>, response: Response<BaseResponse<UserInfo>?>) {
                val info = response.body()?.data
                val code = response.body()?.code

                // Success needs data and a code of exactly 0; a null body, null data or any other
                // code all yield a null callback.
                if (info != null && code != null && code == 0) {
                    // An empty token leaves the one saved by login in place rather than
                    // overwriting it.
                    if (!TextUtils.isEmpty(info.token)) {
                        PrefsUtils.putPref("sp_key_user_token", info.token)
                    }

                    PrefsUtils.putPref("sp_key_user_info_nickname", info.info.nickname)
                    PrefsUtils.putPref("sp_key_user_info_username", info.info.username)
                    PrefsUtils.putPref("sp_key_user_info_userimage", info.info.userImage)
                    PrefsUtils.putPref("sp_key_user_info_isvip", info.info.isVip)
                    PrefsUtils.putPref("sp_key_user_info_bean", info.info.bean)
                    PrefsUtils.putPref("sp_key_user_info_expire", info.info.expire)
                    PrefsUtils.putPref("sp_key_user_info_create_id", info.info.creatorId)

                    // The listener runs after all seven profile fields are written, so code it
                    // triggers can read them back from preferences.
                    listener?.callback(info)
                    if (Logger.isEnabled()) Logger.log("MineViewModel:", "Info-->" + response.body()?.data?.info?.username)
                }else{
                    listener?.callback(null)
                }
            }

            override fun onFailure(call: Call<BaseResponse<UserInfo>?>, t: Throwable) {
                listener?.callback(null)
                if (Logger.isEnabled()) Logger.log("MineViewModel:", "Error-->" + t.message)
            }
        })
    }

    /**
     * 获取弹窗信息
     */
    fun beanOffPop(beanOffPopListener: BeanOffPopListener) {
        val params = UserLoginApi.UserLoginParams()

        userLoginApi.beanOffPop(params).enqueue(object : Callback<BaseResponse<BeanOffPopInfo?>?> {
            override fun onResponse(call: Call<BaseResponse<BeanOffPopInfo?>?>, response: Response<BaseResponse<BeanOffPopInfo?>?>) {
                val data = response.body()
                val info = data?.data

                // The body code is not checked here; any response that carries data is passed on,
                // and everything else becomes null.
                if (info != null) {
                    beanOffPopListener.callback(info)
                } else {
                    beanOffPopListener.callback(null)
                }
                if (Logger.isEnabled()) Logger.log("beanOffPop:", "Info-->" + response.message())
            }

            override fun onFailure(call: Call<BaseResponse<BeanOffPopInfo?>?>, t: Throwable) {
                beanOffPopListener.callback(null)
                if (Logger.isEnabled()) Logger.log("beanOffPop:", "Error-->" + t.message)
            }
        })
    }

    fun beanOffMember(listener: UserCommonListener) {
        val params = UserLoginApi.UserLoginParams()

        userLoginApi.beanOffMember(params).enqueue(object : Callback<BaseResponse<Any>?> {
            override fun onResponse(call: Call<BaseResponse<Any>?>, response: Response<BaseResponse<Any>?>) {
                val code = response.body()?.code

                // Maps the body code to a boolean: 0 gives true, while any other code or a missing
                // body gives false.
                if (code != null && code == 0) {
                    listener.callback(true)
                } else {
                    listener.callback(false)
                }
                Logger.log("beanOffMember:", "Info-->" + response.message())
            }

            override fun onFailure(call: Call<BaseResponse<Any>?>, t: Throwable) {
                listener.callback(false)
                Logger.log("beanOffMember:", "Error-->" + t.message)
            }
        })
    }

    /**
     * 退款接口
     */
    fun beanOffRefund(listener: UserCommonListener) {
        val params = UserLoginApi.UserLoginParams()

        userLoginApi.beanOffRefund(params).enqueue(object : Callback<BaseResponse<Any>?> {
            override fun onResponse(call: Call<BaseResponse<Any>?>, response: Response<BaseResponse<Any>?>) {
                val code = response.body()?.code

                // Same mapping as beanOffMember: only a body code of 0 reports success.
                if (code != null && code == 0) {
                    listener.callback(true)
                } else {
                    listener.callback(false)
                }
                Logger.log("beanOffRefund:", "Info-->" + response.message())
            }

            override fun onFailure(call: Call<BaseResponse<Any>?>, t: Throwable) {
                listener.callback(false)
                Logger.log("beanOffRefund:", "Error-->" + t.message)
            }
        })
    }


    /**
     * 登录接口监听器
     */
    interface LoginListener {
        /**
         * A successful login calls loginCallback(true), so code is 0 and msg is empty; failures
         * pass 40101 or null with a message.
         */
        fun loginCallback(boolean: Boolean, code:Int?=0, msg:String = "")
    }

    /**
     * 退出账号监听
     */
    interface AccountLogoutListener {
        fun callback()
    }

    /**
     * 弹窗接口监听器
     */
    interface BeanOffPopListener {
        /**
         * Receives null both on network failure and when the response has no data.
         */
        fun callback(info: BeanOffPopInfo?)
    }

    /**
     * 获取个人信息监听器
     */
    interface UserInfoListener {
        /**
         * Receives null when not logged in, on failure, or when the code is not 0.
         */
        fun callback(info: UserInfo?)
    }

    /**
     * 公用监听器
     */
    interface UserCommonListener {
        /**
         * True only when the response body code is 0.
         */
        fun callback(boolean: Boolean)
    }

}
