/*
 * Carries the paying account's profile and credential strings as one Serializable object that Gson
 * fills from the key named in each field's annotation; all ten fields are public, and toString
 * prints every one of them.
 */
package com.qihoo.common.interfaces.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付账户，保存支持需要的参数
 */
public class PayUserInfo implements Serializable {

    @SerializedName("avatar")
    public String avatar; //头像

    @SerializedName("nickName")
    public String nickName; //昵称

    @SerializedName("userName")
    public String userName;

    /**
     * Read as a long, so a JSON number too large for an int still fits.
     */
    @SerializedName("expire")
    public long expire;

    @SerializedName("bean")
    public int bean;

    /**
     * An int rather than a boolean, so Gson reads it from a JSON number.
     */
    @SerializedName("isVip")
    public int isVip;

    @SerializedName("Qid")
    public String Qid;

    @SerializedName("Q")
    public String Q;

    @SerializedName("T")
    public String T;

    @SerializedName("token")
    public String token;

    @Override
    public String toString() {
        return "PayUserInfo{" +
                "avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                ", expire=" + expire +
                ", bean=" + bean +
                ", isVip=" + isVip +
                ", Qid='" + Qid + '\'' +
                ", Q='" + Q + '\'' +
                ", T='" + T + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
