package com.qihoo.socialize.handler;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.SocializeException;

/**
 * QQ login: needs the QQ app; without it the login fails with 3001. The QQ SDK that would carry
 * the authorization is not part of this build, so with the app present it fails with 3004.
 */
public class UsercenterQqHandler extends SocializeAuthHandler {

    @Override
    public void authorize(Activity activity, AuthListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError("qq", 3, new SocializeException(3001, -1, "QQ is not installed"));
            return;
        }
        listener.onError("qq", 3, new SocializeException(3004, -1, "QQ login is not available"));
    }
}
