/*
 * Runs QQ login through the Tencent SDK: authorize checks that QQ is installed, builds a callback
 * that turns QQ's answer into the listener's complete, error or cancel call, and starts the login.
 * The answer comes later through onActivityResult, which hands it to that callback.
 */
package com.qihoo.socialize.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.SocializeException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ login: needs the QQ app; without it the login fails with 3001. QQ answers through the login
 * activity's result, which AuthApi hands to onActivityResult; its access token and open id go on
 * to the listener.
 */
public class UsercenterQqHandler extends SocializeAuthHandler {

    /** The authorization waiting for QQ's answer. */
    private IUiListener mUiListener;

    @Override
    public void authorize(Activity activity, final AuthListener listener) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which serves
            // as the install check.
            activity.getPackageManager().getPackageInfo(Tencent.QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError("qq", 3, new SocializeException(3001, -1, "QQ is not installed"));
            return;
        }
        mUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // optString gives an empty string for a missing key, so both keys are always
                // present in params.
                JSONObject json = (JSONObject) response;
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", json.optString("access_token"));
                params.put("openid", json.optString("openid"));
                listener.onComplete("qq", 1, params);
            }

            @Override
            public void onError(UiError error) {
                // QQ's own error code travels as the exception's code under type 3004.
                listener.onError("qq", 3, new SocializeException(3004, error.errorCode, error.errorMessage));
            }

            @Override
            public void onCancel() {
                listener.onCancel("qq", 1);
            }

            @Override
            public void onWarning(int code) {
            }
        };
        // The cast means the platform registered for this handler must be a QQ.
        Tencent.createInstance(((QQ) mPlatform).getAppId(), activity, null).login(activity, "all", mUiListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a true return the callback is cleared, so later results skip the SDK call.
        if (mUiListener != null && Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener)) {
            mUiListener = null;
        }
    }

    @Override
    public void destroy() {
        // With the callback gone, an answer arriving after AuthApi.finish reaches no listener.
        mUiListener = null;
    }
}
