/*
 * Removes a third-party binding from a user account. It rejects any null argument, checks the
 * network, then posts "UserInfo.unbindThird" with the session cookie and the bindapp/bindUid
 * parameters on the shared thread pool. The parsed reply or transport exception is turned into one
 * ICommonListener callback.
 */
package com.qihoo360.accounts.api.auth;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

public class UnBindThird {

    private final Context context;

    private final ClientAuthKey clientAuthKey;

    /**
     * These constants are the request parameter names that the server expects for the app and the
     * user id being unbound.
     */
    private final String bindAppParam = "bindapp";

    private final String bindUidParam = "bindUid";

    private final ICommonListener listener;

    public static ICommonListener getListener(UnBindThird unBindThird){
        return unBindThird.listener;
    }

    public UnBindThird(Context context, ClientAuthKey clientAuthKey,
            ICommonListener listener) {
        this.context = context;
        this.clientAuthKey = clientAuthKey;
        this.listener = listener;
    }

    /**
     * The suppression covers the anonymous request wrapper, which keeps a reference to this object
     * and to its context while the request is running.
     */
    @SuppressLint("StaticFieldLeak")
    public void check(String cookieName,String cookieValue,String bindapp,String bindUid) {
        // Unlike the response handler, these early checks call the listener without a null test,
        // so a non-null listener is a precondition of check(). Arguments are checked before the
        // network.
        if (cookieName == null || cookieValue == null || bindapp == null || bindUid == null) {
            listener.onError(10002, 20015,
                    "无效的参数");
            return;
        }
        boolean isNetworkAvailable = NetCheckUtil.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            listener.onError(10001, 20100,
                    "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc rpc = new UserCenterRpc(context, clientAuthKey,
                "UserInfo.unbindThird")
                .cookie(cookieName,cookieValue)
        .params(bindAppParam, bindapp)
        .params(bindUidParam, bindUid);

        new AsyncStringPostRequestWrapper(context, rpc) {
            @Override
            public void dataArrival(String ret) {
                RpcResponseInfo data = new RpcResponseInfo();
                // Three outcomes: a parsed errno of 0 succeeds, a parsed non-zero errno is passed
                // on with type 10000, and unparseable text becomes type 10002 with code 20001 and
                // an empty message.
                if (data.from(ret)) {
                    if (data.errno == 0) {
                        if(getListener(UnBindThird.this) != null){
                            getListener(UnBindThird.this).onSuccess(data);
                        }

                    } else {
                        if(getListener(UnBindThird.this) != null){
                            getListener(UnBindThird.this).onError(10000,
                                    data.errno, data.errmsg);
                        }
                    }
                } else {
                    if(getListener(UnBindThird.this) != null){
                        getListener(UnBindThird.this).onError(10002, 20001,
                                "");
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // HttpRequestException supplies its own code. Any other exception is reported as
                // 20107 with type 10001.
                int errCode = 20107;
                if (e instanceof HttpRequestException) {
                    errCode = ((HttpRequestException) e).getErrorCode();
                }
                getListener(UnBindThird.this).onError(10001, errCode,
                        e.getMessage());
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

}
