/*
 * Runs a one-tap carrier pre-login through the CtAuth SDK. authorize initializes the SDK with the
 * app key and secret of the CTLogin platform stored in onCreate, then requests a pre-code and
 * parses the JSON string the SDK returns. onAuthComplete turns a result of 0 into a flat string
 * map passed to onComplete; any other result, or an empty or unparsable string, becomes an onError
 * carrying a SocializeException. onCreate must run before authorize, which reads mCTLogin, and
 * destroy clears the stored listener so that later results are dropped by the null checks.
 */
package com.qihoo.socialize.quick.ct;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.ClientUtils;
import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo.socialize.quick.base.QuickReportInfo;
import com.qihoo360.accounts.api.auth.AccountReportUtils;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快登授权登录
 */
public class CTLoginHandler extends SocializeAuthHandler {

    /**
     * Listener from the latest authorize call; null after destroy.
     */
    private AuthListener mAuthListener;
    /**
     * Set by the cast in onCreate; supplies the key and secret for SDK init.
     */
    private CTLogin mCTLogin;

    /**
     * Maps a parsed SDK response to one listener callback; errorMessage is the localized failure
     * text used in either error.
     */
    private void onAuthComplete(JSONObject jsonObj, String errorMessage, AuthListener authListener) {
        // A null object produces no callback at all.
        if (jsonObj == null) {
            return;
        }

        try {
            // getInt throws when "result" is missing; that exception is passed on as an error
            // below.
            int ret = jsonObj.getInt("result");
            if (ret == 0) {
                //组装params参数返回
                JSONObject jData = jsonObj.getJSONObject("data");
                // Every value in "data" is copied with optString, so non-string values become
                // text, e.g. {"a":"x","n":600} gives a→"x" and n→"600".
                Map<String, String> params = new HashMap<String, String>();
                Iterator<String> keys = jData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, jData.optString(key));
                }
                // Put after the loop, so a "version" key inside data is overwritten by the SDK
                // version.
                params.put("version", ClientUtils.getSdkVersion());

                if (mAuthListener != null) {
                    mAuthListener.onComplete("ct_login", 1, params);
                }

            } else if (mAuthListener != null) {
                // Code 3004 carries the SDK result code and appends its msg in brackets, e.g.
                // result 1 with msg "m" yields errorMessage + "[m]"; the failed response is then
                // reported.
                authListener.onError("ct_login", 3, new SocializeException(3004, ret, errorMessage + "[" + jsonObj.optString("msg") + "]"));
                AccountReportUtils.report(mContext, "ct_login", new QuickReportInfo(jsonObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mAuthListener != null) {
                // The pair 3005 / -10001 marks an unreadable response; authorize uses the same
                // pair for empty or unparsable strings.
                mAuthListener.onError("ct_login", 3, new SocializeException(3005, -10001, errorMessage));
            }
        }

    }

    @Override
    public void authorize(final Activity activity, final AuthListener authListener) {
        // Stored before the SDK call so that the async result and destroy both act on it.
        this.mAuthListener = authListener;

        //通过ctauth，获取电信服务器的预取号结果
        CtAuth.getInstance().init(activity.getApplicationContext(), mCTLogin.getAppKey(), mCTLogin.getAppSecret(), null);
        // The result arrives later through onResult as a JSON string.
        CtAuth.getInstance().requestPreCode(null, new ResultListener() {
            @Override
            public void onResult(String result) {
                //解析结果并回调授权监听
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jObject = new JSONObject(result);
                        onAuthComplete(jObject, ResourceReadUtils.getString(activity, R.string.qihoo_quick_login_auth_failed), authListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Like onAuthComplete, these error paths skip the callback once destroy()
                        // has cleared mAuthListener.
                        if (mAuthListener != null) {
                            mAuthListener.onError("ct_login", 3,
                                    new SocializeException(3005, -10001,
                                            ResourceReadUtils.getString(activity, R.string.qihoo_quick_login_auth_failed)));
                        }
                    }
                } else if (mAuthListener != null) {
                    // An empty or null result string is reported with the same error as a parse
                    // failure.
                    mAuthListener.onError("ct_login", 3,
                            new SocializeException(3005, -10001,
                                    ResourceReadUtils.getString(activity, R.string.qihoo_quick_login_auth_failed)));
                }
            }
        });
    }

    @Override
    public void destroy() {
        this.mAuthListener = null;
    }

    @Override
    public void onCreate(Context context, Platform platform) {
        super.onCreate(context, platform);
        // Throws ClassCastException if the platform is not a CTLogin.
        this.mCTLogin = ((CTLogin) platform);
    }
}
