/*
 * Asks the server, through the bindMobileCheck RPC, what state a mobile number is in before
 * binding, and routes the answer to one of several listener callbacks. request checks the
 * arguments and the network synchronously, then posts on the shared thread pool. The response's
 * status field picks the callback, and status 3 is split further by a show_tips flag. Unlike the
 * synchronous checks, every asynchronous callback first makes sure the listener is non-null.
 */
package com.qihoo360.accounts.api.auth;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IBindMobileCheck;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

import org.json.JSONObject;

/**
 * 绑定手机状态检查
 */
public class BindMobileCheck {

    /**
     * Server status codes mapped to callbacks in dataArrival; any other value goes to
     * onErrorNoSuchStatus.
     */
    private final int statusUnregistered = 0;
    private final int statusExistCanNotUnbind = 1;
    private final int statusExistCanUnbind = 2;
    private final int statusCouldMultiBind = 3;

    private final ClientAuthKey authKey;
    private final Context context;
    private final IBindMobileCheck listener;

    private final String mobileKey = "mobile";
    private final String multiBindKey = "multi_bind";

    public BindMobileCheck(Context context, ClientAuthKey authKey, IBindMobileCheck listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    public void request(String cookieName, String cookieValue, String mobile, boolean withMultiBind) {
        // Here the cookie pair is required, while the format of mobile is not checked.
        if (cookieName == null || cookieValue == null || mobile == null) {
            this.listener.onError(10002, 20015, "无效的参数");
            return;
        }

        if (!NetCheckUtil.isNetworkAvailable(context)) {
            this.listener.onError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc urpc = new UserCenterRpc(context, authKey,
                "CommonAccount.bindMobileCheck").
                cookie(cookieName, cookieValue).params(mobileKey, mobile).params(multiBindKey, withMultiBind ? "1" : "0");
        new AsyncStringPostRequestWrapper(context, urpc) {

            @Override
            public void dataArrival(String result) {
                RpcResponseInfo info = new RpcResponseInfo();
                // An unparsable body reports 10002/20001 with a null message rather than the
                // server's errmsg.
                if (!info.from(result)) {
                    if (getListener(BindMobileCheck.this) != null) {
                        getListener(BindMobileCheck.this).onError(10002, 20001, null);
                    }
                    return;
                }
                if (info.errno == 0) {
                    if (getListener(BindMobileCheck.this) != null) {
                        JSONObject jobj = info.getJsonObject();
                        // optInt yields 0 when status is missing, so a response without it is
                        // treated as unregistered.
                        int status = jobj.optInt("status");
                        if (status == statusUnregistered) {
                            getListener(BindMobileCheck.this).onMobileUnregister(info);
                        } else if (status == statusExistCanNotUnbind) {
                            getListener(BindMobileCheck.this).onMobileExistCanNotUnBind(info);
                        } else if (status == statusExistCanUnbind) {
                            getListener(BindMobileCheck.this).onMobileExistCanUnBind(info);
                        } else if (status == statusCouldMultiBind) {
                            // Only show_tips equal to 1 selects the tips callback; an absent flag
                            // or any other value selects the no-tips one.
                            boolean showTips = (jobj.optInt("show_tips", 0) == 1);
                            if (showTips) {
                                getListener(BindMobileCheck.this).onMobileCouldMultiBindWithTips(info);
                            } else {
                                getListener(BindMobileCheck.this).onMobileCouldMultiBindNoTips(info);
                            }
                        } else {
                            // The whole info is passed because the call itself succeeded and only
                            // its status is unexpected.
                            getListener(BindMobileCheck.this).onErrorNoSuchStatus(10000, info);
                        }
                    }
                } else {
                    if (getListener(BindMobileCheck.this) != null) {
                        getListener(BindMobileCheck.this).onError(10000,
                                info.errno, info.errmsg);
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if (getListener(BindMobileCheck.this) != null) {
                    // Transport failures default to 20107 unless an HttpRequestException carries
                    // its own code.
                    int error = 20107;
                    if (e instanceof HttpRequestException) {
                        HttpRequestException hre = (HttpRequestException) e;
                        error = hre.getErrorCode();
                    }
                    getListener(BindMobileCheck.this).onError(10001, error,
                            e.getMessage());
                }
            }
        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static accessor the anonymous wrapper uses to reach the listener; it may return null, which
     * is why the callbacks above check it.
     */
    public static IBindMobileCheck getListener(BindMobileCheck bindMobileCheck) {
        return bindMobileCheck.listener;
    }

}
