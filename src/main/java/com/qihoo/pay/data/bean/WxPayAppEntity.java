package com.qihoo.pay.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat app payment order as the server signs it.
 */
public class WxPayAppEntity {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key is "package", a Java keyword, so the field needs another name.
     */
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
