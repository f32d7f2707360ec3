/*
 * Groups the string keys for login, registration and third-party sign-in into three nested
 * constant interfaces, so callers write LoginConfig.Login.SMSLOGIN and so on; there is no logic
 * here.
 */
package com.qihoo360.accounts.ui.base.tools;

public interface LoginConfig {

    interface Login {
        String MOBILELOGIN = "mobilelogin";
        String SMSLOGIN    = "smslogin";
        String EMAILLOGIN  = "emaillogin";
    }

    interface Register {
        String MOBILEREGISTER = "mobileregister";
        String EMAILREGISTER  = "emailregister";
    }

    interface AuthLogin {
        String QQ       = "qq";
        String FACEBOOK = "facebook";
        String GOOGLE   = "google";
        String WEIBO    = "weibo";
        String WEIXIN   = "weixin";
        String DOUYIN   = "douyin";
    }
}
