/*
 * String flags for third-party login: skip values sent as skip_fill, choices of which contact
 * fields to show, and the Bundle key that turns on binding.
 */
package com.qihoo360.accounts.ui.base.oauth;

public class SocializeConstant {
    public static final String KEY_NOT_SKIPED = "0";
    public static final String KEY_SKIPED = "1";
    public static final String KEY_MUST_COMPLETE_INFO = "2";

    /** 默认展示手机 **/
    public static final String KEY_SHOW_MOBILE = "0";
    /** 默认展示邮箱 **/
    public static final String KEY_SHOW_EMAIL = "1";
    /** 默认展示手机和邮箱 **/
    public static final String KEY_SHOW_ALL = "2";
    /** 是否直接走绑定逻辑 **/
    public static final String KEY_IS_BIND_LOGIC = "key.is.bind.logic";

}
