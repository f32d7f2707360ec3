/*
 * China Mobile login platform; CarrierLogin keeps and checks its key and secret.
 */
package com.qihoo.socialize.quick.login;

import com.qihoo.socialize.quick.base.CarrierLogin;

/**
 * China Mobile one-tap login.
 */
public class CmLogin extends CarrierLogin {

    public CmLogin(String appKey, String appSecret) {
        super(appKey, appSecret);
    }
}
