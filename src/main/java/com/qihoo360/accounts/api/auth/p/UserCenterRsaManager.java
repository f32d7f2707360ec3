package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

/** The account server's RSA public key, with which passwords are encrypted before they are sent. */
public class UserCenterRsaManager {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7Xqs9pwcb2QaopajCMry4N9ikTGIB7YKZmOodSjqX5ZMS78wvMNVTessPqdnEnugfM6vlwovz6eppZ7XCbp5Xg1ejPmmTLpxazB14g8i5a2LeyXwxpIXOSiHnYXj748hj/gRXU+vVFzQJQ2eHDqh26Ahv+to1jHrBwC7f5G+JMwIDAQAB";

    private String mRsaPubKey;

    public void initPubKey(Context context) {
        mRsaPubKey = PUBLIC_KEY;
    }

    public String getRsaPubKey() {
        return mRsaPubKey;
    }
}
