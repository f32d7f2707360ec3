/*
 * Holds one author record that Gson fills from the JSON keys named in each field's annotation; it
 * is Serializable, and toString prints all four fields on one line.
 */
package com.qihoo.common.interfaces.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthorInfo implements Serializable {


    @SerializedName("id")
    public int id;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("has_atten")
    public int hasAtten;

    @SerializedName("head_img_url")
    public String headImgUrl;



    @Override
    public String toString() {
        return "AuthorInfo{" +
                "id=" + id +
                ", nickName='" + nickName + '\'' +
                ", hasAtten=" + hasAtten +
                ", headImgUrl='" + headImgUrl + '\'' +
                '}';
    }
}
