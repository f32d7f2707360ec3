package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

/** The account server's RSA public key, with which passwords are encrypted before they are sent
 * (the sign-in stand-in, stubs/servers/AccountsServer, holds its private half). */
public class UserCenterRsaManager {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCtRfCgow9UvL8DQPX07fZnvdWF+8eVB7gbG4KWMJ0TgkvdxbdHWtejZYmWkZp7LeXZ8Lx7hTqiHdT3ctG4wzT5rORLE+Dkswp+n/YzISMErQ0NZdIcsRH3ZBdAYZRLgPM/QS+T77A50HMTKJ/0UeGhyAYKka0wlZuI+tHEfcAbwIDAQAB";

    private String mRsaPubKey;

    /**
     * The context is not used and the key is fixed. Until this runs, getRsaPubKey() returns null.
     */
    public void initPubKey(Context context) {
        mRsaPubKey = PUBLIC_KEY;
    }

    public String getRsaPubKey() {
        return mRsaPubKey;
    }
}
