package com.qihoo.socialize.quick.login;

import android.app.Activity;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.handler.SocializeAuthHandler;

/**
 * China Mobile one-tap authorization. The China Mobile SDK is not part of this build, so it
 * reports that the login is not available.
 */
public class CmLoginHandler extends SocializeAuthHandler {

    @Override
    public void authorize(Activity activity, AuthListener listener) {
        // Fails every time with 3004 under the cm_login name, without touching the activity.
        listener.onError("cm_login", 3, new SocializeException(3004, -1, "China Mobile login is not available"));
    }
}
