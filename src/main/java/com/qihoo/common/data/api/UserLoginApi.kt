/*
 * Declares Retrofit POST calls for login, logout, account removal, profile reads and updates, and
 * the beanOff pop-up, member and refund requests. Login and profile updates post LoginParams.
 * Every other call posts the field-less UserLoginParams, which serializes as an empty JSON object
 * {}, so those requests carry no body data of their own.
 */
package com.qihoo.common.data.api

import android.content.Context
import app.net.bean.TokenInfo
import com.google.gson.annotations.SerializedName
import com.qihoo.common.interfaces.bean.BeanOffPopInfo
import com.qihoo.common.interfaces.bean.UserInfo
import com.alibaba.android.arouter.facade.template.IProvider
import net.welrolor.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用户登录服务端请求接口
 */
interface UserLoginApi : IProvider {
    // 用户登录请求参数实体类
    class LoginParams {
        @SerializedName(value = "Q")
        lateinit var q: String
        @SerializedName(value = "T")
        lateinit var t: String

        /**
         * is_force is always serialized and stays 0 unless the caller sets it.
         */
        @SerializedName(value = "is_force")
        var isForce = 0
    }
    /** 用户登录 */
    @POST("/user/m-login")
    fun userLogin(@Body params: LoginParams): Call<BaseResponse<TokenInfo>>

    // 用户请求参数实体类
    class UserLoginParams
    @POST("/user/m-beanoffpop")
    fun beanOffPop(@Body params: UserLoginParams): Call<BaseResponse<BeanOffPopInfo?>>

    @POST("/user/m-rm")
    fun userLoginout(@Body params: UserLoginParams): Call<BaseResponse<Any>>

    /** 获取用户信息 */
    @POST("/user/m-info")
    fun getUserInfo(@Body params: UserLoginParams): Call<BaseResponse<UserInfo>>

    @POST("/user/m-logout")
    fun userExitAccount(@Body params: UserLoginParams): Call<BaseResponse<Any>>

    /**
     * Reuses LoginParams, so Q and T must be assigned here too, and is_force is sent as well.
     */
    @POST("/user/m-upinfo")
    fun updateUserInfo(@Body params: LoginParams): Call<BaseResponse<Any>>

    @POST("/user/m-beanoffmember")
    fun beanOffMember(@Body params: UserLoginParams): Call<BaseResponse<Any>>

    @POST("/user/m-beanoffrefund")
    fun beanOffRefund(@Body params: UserLoginParams): Call<BaseResponse<Any>>

    override fun init(context: Context)
}
