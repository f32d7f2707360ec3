/*
 * China Telecom login platform; CarrierLogin keeps and checks its key and secret.
 */
package com.qihoo.socialize.quick.ct;

import com.qihoo.socialize.quick.base.CarrierLogin;

/**
 * China Telecom one-tap login.
 */
public class CTLogin extends CarrierLogin {

    public CTLogin(String appKey, String appSecret) {
        super(appKey, appSecret);
    }
}
