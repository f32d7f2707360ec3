/*
 * Holds one author row from a search result: the same id, name and image fields as AuthorInfo,
 * plus three totals and a follow flag, all filled by Gson from the annotated keys.
 */
package com.qihoo.common.interfaces.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchAuthorInfo implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("head_img_url")
    public String headImgUrl;

    /**
     * The Java names differ from the JSON keys, so a rename must keep the annotation: loveNum
     * comes from "lv_total", matNum from "mat_total", fansNum from "fans_total".
     */
    @SerializedName("lv_total")
    public int loveNum;

    @SerializedName("mat_total")
    public int matNum;

    @SerializedName("fans_total")
    public int fansNum;

    @SerializedName("is_follow")
    public int isFollow;


    @Override
    public String toString() {
        return "SearchAuthorInfo{" +
                "id=" + id +
                ", nickName='" + nickName + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", loveNum=" + loveNum +
                ", matNum=" + matNum +
                ", fansNum=" + fansNum +
                ", isFollow=" + isFollow +
                '}';
    }
}
