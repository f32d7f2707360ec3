/*
 * Binds a mobile number to the signed-in account through the bindMobile RPC. request checks the
 * arguments and the network first and reports those failures to the listener synchronously.
 * Otherwise it posts on the shared thread pool, and the anonymous wrapper's callbacks deliver
 * either onSuccess with the parsed response and cookies or onError.
 */
package com.qihoo360.accounts.api.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

/**
 * 绑定手机号
 */
public class BindMobile {

    /**
     * Request parameter names sent to the server.
     */
    private final String mobileKey = "mobile";
    private final String smsCodeKey = "smscode";
    private final String forceBindKey = "force_bind";
    private final String verifyTypeKey = "vt";

    /**
     * Only these three values are accepted for forceBind; anything else is rejected before any
     * request.
     */
    private final String flagOne = "1";
    private final String flagZero = "0";
    private final String flagTwo = "2";

    private final ClientAuthKey authKey;
    private final Context context;
    private final ICommonListener listener;

    public BindMobile(Context context, ClientAuthKey authKey, ICommonListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    final public void request(String cookieName, String cookieValue, String mobile,
                              String smscode, String forceBind, String verifyType) {
        // cookieName and cookieValue are not checked here, unlike the other four arguments.
        if (mobile == null || smscode == null || forceBind == null || verifyType == null) {
            this.listener.onError(10002, 20015, "无效的参数");
            return;
        }

        // For example, forceBind "1" passes, while "3" or "true" gets the invalid-parameter error.
        if (!TextUtils.equals(forceBind, flagZero) && !TextUtils.equals(forceBind, flagOne) && !TextUtils.equals(forceBind, flagTwo)) {
            this.listener.onError(10002, 20015, "无效的参数");
            return;
        }
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            this.listener.onError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc urpc = new UserCenterRpc(context, authKey,
                "CommonAccount.bindMobile").
                cookie(cookieName, cookieValue).params(mobileKey, mobile).
                params(smsCodeKey, smscode).params(forceBindKey, forceBind).
                params(verifyTypeKey, verifyType);
        new AsyncStringPostRequestWrapper(context, urpc) {

            @Override
            public void dataArrival(String result) {
                RpcResponseInfo info = new RpcResponseInfo(CoreConstant.ResponseDataType.RESPONSE_STRING);
                // Copies the wrapper's cookies onto the info so the success callback carries them
                // alongside the parsed body.
                info.setCookies(getCookie());
                // A body that fails to parse and a nonzero errno both end in onError with the
                // info's errno and errmsg.
                if (info.from(result) && info.errno == 0) {
                    getListener(BindMobile.this).onSuccess(info);
                } else {
                    getListener(BindMobile.this).onError(10000,
                            info.errno, info.errmsg);
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Non-HTTP exceptions fall back to the fixed code 20107; an HttpRequestException
                // supplies its own code.
                int error = 20107;
                if (e instanceof HttpRequestException) {
                    HttpRequestException hre = (HttpRequestException) e;
                    error = hre.getErrorCode();
                }
                getListener(BindMobile.this).onError(10001, error,
                        e.getMessage());
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static accessor the anonymous wrapper uses to reach this instance's listener.
     */
    public static ICommonListener getListener(BindMobile bindMobile) {
        return bindMobile.listener;
    }


}
