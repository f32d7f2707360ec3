/*
 * Asks the server through the checkAccountExist RPC whether an account exists, without sending a
 * login cookie. request rejects null arguments or a missing network synchronously through the
 * listener, then posts on the shared thread pool. The wrapper's callbacks turn a parsed zero errno
 * into onSuccess with the full info and anything else into onError.
 */
package com.qihoo360.accounts.api.auth;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

public class CheckAccountExist {

    /**
     * Parameter names under which account and type are sent.
     */
    private final String accountKey = "account";
    private final String typeKey = "type";

    private final Context context;
    private final ClientAuthKey authKey;
    private final ICommonListener listener;

    public CheckAccountExist(Context context, ClientAuthKey authKey, ICommonListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    final public void request(String account, String type) {
        // Values are forwarded as given and only null is rejected, so an empty account still
        // reaches the server.
        if (account == null || type == null) {
            this.listener.onError(10002, 20015, "无效的参数");
            return;
        }
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            this.listener.onError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc urpc = new UserCenterRpc(context, authKey,
                "CommonAccount.checkAccountExist").params(
                accountKey, account).params(typeKey, type);
        new AsyncStringPostRequestWrapper(context, urpc) {

            @Override
            public void dataArrival(String result) {
                RpcResponseInfo info = new RpcResponseInfo(CoreConstant.ResponseDataType.RESPONSE_STRING);
                // A failed parse and a nonzero errno share one path, both reporting the info's
                // errno and errmsg under 10000.
                if (info.from(result) && info.errno == 0) {
                    getListener(CheckAccountExist.this).onSuccess(info);
                } else {
                    getListener(CheckAccountExist.this).onError(10000,
                            info.errno, info.errmsg);
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Falls back to 20107 unless the exception is an HttpRequestException with its own
                // code.
                int err = 20107;
                if (e instanceof HttpRequestException) {
                    HttpRequestException hre = (HttpRequestException) e;
                    err = hre.getErrorCode();
                }
                getListener(CheckAccountExist.this).onError(10001, err,
                        e.getMessage());
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static accessor the anonymous wrapper uses to reach the listener.
     */
    public static ICommonListener getListener(CheckAccountExist checkAccountExist) {
        return checkAccountExist.listener;
    }


}
