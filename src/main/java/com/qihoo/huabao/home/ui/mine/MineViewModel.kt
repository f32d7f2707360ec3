/*
 * Holds the mine page's user info and selected tab as LiveData that the UI observes.
 * getUserInfoData reads the stored q, t and token prefs. Without both q and t it posts null at
 * once. With a token it asks UserRepository for user info directly. Without a token it first logs
 * in through UserLoginApi, stores the returned token, then fetches user info. Each branch ends by
 * posting null or, through the repository callback, the fetched UserInfo. All writes use
 * postValue, so they may come from background callbacks.
 */
package com.qihoo.huabao.home.ui.mine

import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.bean.TokenInfo
import net.welrolor.BaseResponse
import app.util2.ContextHolder
import app.util2.PrefsUtils
import app.util2.ToastUtils
import com.qihoo.common.data.api.UserLoginApi
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.UserRepository
import com.qihoo.common.interfaces.bean.UserInfo
import com.qihoo.netservice.HttpService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 我的页面的 ViewModel，用于管理 UI 相关数据。
 */
class MineViewModel : ViewModel() {

    /** 用户信息数据（可空）。 */
    private val _userInfo = MutableLiveData<UserInfo?>()
    /**
     * Read-only view of _userInfo for observers; a null value is posted when there is no stored
     * login or the login fails.
     */
    val userInfo: LiveData<UserInfo?> = _userInfo

    /**
     * 当前选中的 Tab 索引（从 0 开始）。
     */
    private val _selectedPosition: MutableLiveData<Int> = MutableLiveData<Int>().apply { value=0 }
    /**
     * Starts at 0, so observers get a first tab before any call to setSelectedPosition.
     */
    val selectedPosition: LiveData<Int> = _selectedPosition

    /**
     * 获取用户信息。
     *
     * @param force 登录参数中的 force 标识，非空时才设置。
     * @param toast 非空时在登录成功后弹出提示。
     */
    fun getUserInfoData(force:Int?=null,toast:String?=null) {
        //判断有没有登录数据
        var qid: String? = PrefsUtils.getPref("sp_key_user_q", "") as String
        // Each pref defaults to an empty string, so a missing key reads as empty rather than null.
        var ticket: String? = PrefsUtils.getPref("sp_key_user_t", "") as String
        var token: String? = PrefsUtils.getPref("sp_key_user_token", "") as String
        // Both q and t must be non-empty to count as logged in; otherwise the else branch posts
        // null without any network call.
        if (!TextUtils.isEmpty(qid) && !TextUtils.isEmpty(ticket)) {
            //再判断有没有token
            if (TextUtils.isEmpty(token)) {
                //没有token 去登录拿token
                var loginParam = UserLoginApi.LoginParams()
                // The !! cannot throw here because the isEmpty check above already rejected null.
                loginParam.q = qid!!
                loginParam.t = ticket!!
                // isForce keeps the LoginParams default unless the caller passed force.
                if (force!=null){
                    loginParam.isForce = force
                }
                // The login call is enqueued, so this method returns before any result, and the
                // outcome arrives only through the callback below.
                HttpService.getUserRetrofit(ContextHolder.context).create(
                    UserLoginApi::class.java
                ).userLogin(loginParam)
                    .enqueue(object : Callback<BaseResponse<TokenInfo>> {
                        override fun onResponse(
                            call: Call<BaseResponse<TokenInfo>>,
                            response: Response<BaseResponse<TokenInfo>>
                        ) {
                            //保存 token 然后执行后续逻辑
                            var token: String? =
                                if (response?.body() != null && response?.body()?.data != null) response?.body()?.data?.token else null
                            // A missing body, missing data or empty token counts as a failed
                            // login, handled the same way as onFailure.
                            if (!TextUtils.isEmpty(token)) {
                                PrefsUtils.putPref("sp_key_user_token", token)
                                //最后获取用户信息
                                UserRepository.uploadWallpaperList()
                                UserRepository.getUserInfo(object : UserRepository.UserInfoListener {
                                    override fun callback(userInfo: UserInfo?) {
                                        // The fetched user info may carry its own token, which
                                        // then replaces the one just saved.
                                        if (!TextUtils.isEmpty(userInfo?.token)) {
                                            PrefsUtils.putPref(
                                                "sp_key_user_token", userInfo?.token
                                            )
                                        }

                                        // Only whether toast is non-null matters; the message
                                        // shown is fixed text, not the toast argument.
                                        if (toast!=null){
                                            ToastUtils.showToast(ContextHolder.context,"登录成功",Toast.LENGTH_SHORT)
                                        }

                                        _userInfo.postValue(userInfo)
                                    }
                                })
                            } else {
                                //登录失败
                                ToastUtils.showToast(
                                    ContextHolder.context,
                                    "登录失败",
                                    Toast.LENGTH_SHORT
                                )
                                //登录失败后清理缓存数据
                                UserInfoLocal.clearUserInfo()
                                // Posting null after clearing the local user info tells observers
                                // there is no logged-in user.
                                _userInfo.postValue(null)
                            }
                        }

                        override fun onFailure(
                            call: Call<BaseResponse<TokenInfo>>, t: Throwable
                        ) {
                            ToastUtils.showToast(
                                ContextHolder.context,
                                "登录失败",
                                Toast.LENGTH_SHORT
                            )
                            //登录失败后清理缓存数据
                            UserInfoLocal.clearUserInfo()
                            // Network or conversion errors end the same way as an empty token:
                            // toast, clear local data, post null.
                            _userInfo.postValue(null)
                        }
                    })
            } else {
                //有token 去拿用户信息
                UserRepository.uploadWallpaperList()
                // With a stored token no login is needed; any token in the returned user info
                // overwrites the stored one.
                UserRepository.getUserInfo(object : UserRepository.UserInfoListener {
                    override fun callback(userInfo: UserInfo?) {
                        if (!TextUtils.isEmpty(userInfo?.token)) {
                            PrefsUtils.putPref("sp_key_user_token", userInfo?.token)
                        }
                        _userInfo.postValue(userInfo)
                    }
                })
            }
        } else {
            _userInfo.postValue(null)
        }
    }

    /**
     * 设置当前选中的 Tab。
     *
     * @param position Tab 下标。
     */
    fun setSelectedPosition(position: Int) {
        // postValue allows calls from any thread; several calls before the main thread runs
        // deliver only the last position.
        _selectedPosition.postValue(position)
    }


    /**
     * Posts the given value as is, with no network call or pref write.
     */
    fun updateUserInfo(userInfo: UserInfo?) {
        _userInfo.postValue(userInfo)
    }
}
