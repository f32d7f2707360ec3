/*
 * China Unicom login platform; CarrierLogin keeps and checks its key and secret.
 */
package com.qihoo.socialize.quick.cu;

import com.qihoo.socialize.quick.base.CarrierLogin;

/**
 * China Unicom one-tap login.
 */
public class CULogin extends CarrierLogin {

    public CULogin(String appKey, String appSecret) {
        super(appKey, appSecret);
    }
}
