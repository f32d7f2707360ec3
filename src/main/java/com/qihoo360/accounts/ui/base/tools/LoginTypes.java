/*
 * Holds the string codes that name login, registration and password-recovery flows, plus a helper
 * that joins several codes into one pipe-delimited string.
 */
package com.qihoo360.accounts.ui.base.tools;

/**
 * TYPE_PHONE and TYPE_SMS_LOGIN carry the same value "SMS", so any comparison against one also
 * matches the other.
 */
public class LoginTypes {
    public static final int    MAX_THIRD_NUM   = 3;
    /* 移动发起 */
    public static final String TYPE_CM         = "cm_login";
    /* 电信发起 */
    public static final String TYPE_CT         = "ct_login";
    /* 联通发起 */
    public static final String TYPE_CU         = "cu_login";
    /* 新版极速登录 */
    @Deprecated
    public static final String TYPE_PHONE      = "SMS";
    /* 极速登录 */
    public static final String TYPE_SMS_LOGIN  = "SMS";
    /* 两步登录 */
    public static final String TYPE_PHONE_PWD  = "PhonePwd";
    /* 更多登录 */
    public static final String TYPE_MORE       = "OTHER";
    /* 通用账密登录 */
    public static final String TYPE_ACCOUNT    = "default_360";
    /* 第一方手机号注册 */
    public static final String TYPE_MOBILE_REGISTER_PRI = "pri_mobile_reg";
    /* 第一方邮箱注册 */
    public static final String TYPE_EMAIL_REGISTER_PRI = "pri_email_reg";
    /* 第一方手机号修改密码 */
    public static final String TYPE_MOBILE_FINDPWD_PRI = "pri_mobile_find_pwd";
    /* 第一方邮箱修改密码 */
    public static final String TYPE_EMAIL_FINDPWD_PRI = "pri_email_find_pwd";
    /* 通用QQ登录 */
    public static final String TYPE_QQ         = "qq";
    /* 通用微信登录 */
    public static final String TYPE_WE_CHAT    = "weixin";
    /* 通用微博登录 */
    public static final String TYPE_SINA_WEIBO = "Sina";
    /* 抖音登录 */
    public static final String TYPE_DOUYIN   = "douyin";

    /**
     * A "|" is appended after every element, including the last, so ("qq", "SMS") yields "qq|SMS|"
     * and a call with no arguments yields "". Only an explicit null array reaches the final empty
     * return. A null element is appended by StringBuffer as the text "null".
     */
    public static String getPassiveLoginTypes(String... types) {
        if (types != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String type : types) {
                stringBuffer.append(type);
                stringBuffer.append("|");
            }
            String sb = stringBuffer.toString();
            return sb;
        }
        return "";
    }
}
