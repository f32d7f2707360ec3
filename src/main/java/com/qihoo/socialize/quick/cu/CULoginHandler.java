/*
 * Obtains an access code for the cu_login one-tap login and reports it to an AuthListener, reusing
 * a code cached in the static fields of CUCheckTools while its time window lasts. authorize stores
 * the listener, throttles repeated calls in one package, then either calls getAccessCode, whose
 * SDK callback checks the JSON result and refreshes the cache, or goes straight to onAuthComplete.
 * onAuthComplete reads the shared cached code and reports success with an accessToken and SDK
 * version, or an error with code 3004. destroy drops the stored listener, so error callbacks later
 * posted to the UI thread skip it.
 */
package com.qihoo.socialize.quick.cu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

import unicom.sdk.quick.login.callback.CUSdkHelper;
import callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>联通一键登录</p>
 * <p>认证处理</p>
 */

public class CULoginHandler extends SocializeAuthHandler {

    /**
     * Set on each authorize call and cleared by destroy; the error paths posted to the UI thread
     * read it when they run, not when they were posted.
     */
    private AuthListener mAuthListener;
    /**
     * Time of the last accepted authorize call, used only by the 10-second throttle in authorize.
     */
    private long mCurrentTs = 0;


    /**
     * Asks the SDK for a fresh access code; the result reaches the listener from the callback, or
     * at once from the outer catch if the request call itself throws.
     */
    private void getAccessCode(final Activity activity, final String failMsg, final AuthListener authListener) {
        try {
            CUSdkHelper.getInstance().requestAccessCode(10000, new ResultCallback() {
                @Override
                public void onResult(final String jsonStr) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // A missing resultCode reads as -1, so it counts as a failure like any
                        // other non-zero code.
                        final int code = jsonObject.optInt("resultCode", -1);
                        final String msg = jsonObject.optString("resultMsg", "");
                        // A non-zero code reports the SDK's resultMsg straight away, without
                        // switching to the UI thread and without a stat event.
                        if (code != 0) {
                            if (authListener != null) {
                                authListener.onError("cu_login", 3, new SocializeException(3004, -1, msg));
                            }
                            return;
                        }

                        jsonObject.optString("operatorType", "");
                        JSONObject data = jsonObject.optJSONObject("resultData");
                        String mobile = data.optString("mobile", "");
                        String accessCode = data.optString("accessCode", "");

                        // With a zero code, an empty mobile or accessCode still fails: the error
                        // carries the localized failMsg and the code, and a stat event records the
                        // raw JSON.
                        if (code != 0 || mobile.isEmpty() || accessCode.isEmpty()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (mAuthListener != null) {
                                        mAuthListener.onError("cu_login", 3,
                                                new SocializeException(3004, code, failMsg));
                                    }
                                }
                            });
                            Map msg2 = new HashMap();
                            msg2.put("error", "preLogin callback result is not 000000, code = " + code + ":" + jsonStr);
                            QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", msg2);
                        } else {
                            // The cache window is the "expires" seconds times 1000. With 600 it is
                            // 600000 ms; with the field missing it is -1000, so the next authorize
                            // always refetches. A failed result leaves the window as it was.
                            CUCheckTools.sExpires = jsonObject.optInt("expires", -1) * 1000;
                            // sTS marks the start of the cache window that authorize compares
                            // against sExpires.
                            CUCheckTools.sTS = System.currentTimeMillis();
                            // The code goes into the shared static cache before onAuthComplete,
                            // which reads it from there rather than from a parameter.
                            CUCheckTools.sAccessCode = accessCode;
                            onAuthComplete(failMsg, authListener);
                        }
                    } catch (final Exception e) {
                        // Malformed JSON or a missing resultData object ends here: a generic error
                        // on the UI thread plus the same stat event name as the empty-field case.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAuthListener != null) {
                                    mAuthListener.onError("cu_login", 3,
                                            new SocializeException(3004, "联通登录异常", e));
                                }
                            }
                        });
                        Map msg2 = new HashMap();
                        msg2.put("error", "preLogin callback exception with " + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", msg2);
                    }
                }
            });
        } catch (final Exception e) {
            // Reached only when issuing the request throws, not for failures raised later inside
            // the callback.
            if (authListener != null) {
                authListener.onError("cu_login", 3,
                        new SocializeException(3004, "cu_login", e));
            }
        }
    }

    /**
     * Reports whatever access code is cached at the time, whether it was just fetched or reused
     * within the window.
     */
    private void onAuthComplete(final String failMsg, AuthListener authListener) {
        if (!TextUtils.isEmpty(CUCheckTools.sAccessCode)) {
            try {
                Map<String, String> status = new HashMap<String, String>();
                status.put("accessToken", CUCheckTools.sAccessCode);
                // A failure in getVersion or in the listener's onComplete is turned into an error
                // with code 3004.
                status.put("version", CUSdkHelper.getInstance().getVersion());
                if (authListener != null) {
                    authListener.onComplete("cu_login", 1, status);
                }
            } catch (Exception e) {
                if (authListener != null) {
                    authListener.onError("cu_login", 3,
                            new SocializeException(3004, "联通登录异常", e));
                }
            }
        } else if (authListener != null) {
            // An empty cache reports failMsg with inner code -1 instead of success.
            authListener.onError("cu_login", 3,
                    new SocializeException(3004, -1, failMsg));
        }
    }

    /**
     * Replaces the stored listener before anything else, so a later call redirects the UI-thread
     * errors still pending from an earlier one.
     */
    @Override
    public void authorize(final Activity activity, AuthListener listener) {
        mAuthListener = listener;

        // Only when the host package is sdk.quc.test, a call within 10000 ms of the last accepted
        // one fails with 操作过于频繁. Example: accepted at t=0, retried at t=4000; 4000 < 10000, so it
        // is rejected and mCurrentTs stays 0.
        if ("sdk.quc.test".equals(activity.getPackageName())) {
            long now = System.currentTimeMillis();
            if (now - mCurrentTs < 10000) {
                if (mAuthListener != null) {
                    mAuthListener.onError("cu_login", 3, new SocializeException(3004, 3, "操作过于频繁"));
                }
                return;
            }
            mCurrentTs = now;
        }

        // Resolved once here and passed on for every failure that has no better message.
        String failMsg = ResourceReadUtils.getString(activity, R.string.qihoo_quick_login_auth_failed);

        try {
            long now = System.currentTimeMillis();
            // Refetch once the cache window has passed. Example: sTS=1,000,000 and
            // sExpires=600,000; at now=1,500,000 the difference 500,000 is not greater, so the
            // cached code is reused; at 1,700,000 it is refetched.
            if (now - CUCheckTools.sTS > CUCheckTools.sExpires) {
                getAccessCode(activity, failMsg, mAuthListener);
            } else {
                // Within the window the cached code is reported directly, with no SDK call.
                onAuthComplete(failMsg, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mAuthListener != null) {
                mAuthListener.onError("cu_login", 3,
                        new SocializeException(3004, "cu_login", e));
            }
        }
    }

    @Override
    public void destroy() {
        // After this, pending UI-thread error posts find no listener and do nothing.
        mAuthListener = null;
    }

    @Override
    public void onCreate(Context context, Platform platformItem) {
        super.onCreate(context, platformItem);
    }
}
