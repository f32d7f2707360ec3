/*
 * Uploads login QR-code information for an account or user id under a given session cookie. After
 * null and network checks, it posts "CommonAccount.upLoginQrcodeInfo", repeating that name in a
 * "method" parameter. It parses the reply as a string-type RpcResponseInfo and passes it on
 * together with the response cookies. requestByAccount and requestByQid are thin wrappers that
 * fill the unused identifier with an empty string.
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

public class UpLoginQRCodeInfo {

    private final Context context;

    private final ClientAuthKey clientAuthKey;

    private final String qidParam = "qid";

    private final String accountParam = "account";

    private final String codeParam = "code";

    private final String methodParam = "method";

    private final ICommonListener listener;

    public static ICommonListener getListener(UpLoginQRCodeInfo upLoginQRCodeInfo) {
        return upLoginQRCodeInfo.listener;
    }

    public UpLoginQRCodeInfo(Context context, ClientAuthKey clientAuthKey,
            ICommonListener listener) {
        this.context = context;
        this.clientAuthKey = clientAuthKey;
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    public final void request(String scopeKey, String scopeValue, String qid, String account,
            String code) {

        // Only null is rejected here. The empty identifier passed by the wrappers gets through and
        // is sent as an empty parameter.
        if (scopeKey == null || scopeValue == null || qid == null || account == null
                || code == null) {
            listener.onError(10002,
                    20015, "无效的参数");
            return;
        }
        boolean isNetworkAvailable = NetCheckUtil.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            listener.onError(10001,
                    20100, "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc rpc = new UserCenterRpc(context, clientAuthKey,
                "CommonAccount.upLoginQrcodeInfo")
                .cookie(scopeKey, scopeValue)
                .params(qidParam, qid)
                .params(accountParam, account)
                .params(codeParam, code)
                .params(methodParam, "CommonAccount.upLoginQrcodeInfo");

        new AsyncStringPostRequestWrapper(context, rpc) {
            @Override
            public void dataArrival(String ret) {
                // The reply is read as RESPONSE_STRING. Response cookies are attached before
                // parsing, so the object handed to onSuccess carries them.
                RpcResponseInfo data = new RpcResponseInfo(
                        CoreConstant.ResponseDataType.RESPONSE_STRING);
                data.setCookies(getCookie());
                // A parse failure and a non-zero errno both lead to onError with type 10000. For a
                // failed parse, the errno and errmsg are whatever the unfilled response object
                // holds.
                if (data.from(ret) && data.errno == 0) {
                    getListener(UpLoginQRCodeInfo.this).onSuccess(data);
                } else {
                    getListener(UpLoginQRCodeInfo.this).onError(
                            10000,
                            data.errno, data.errmsg);
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // HttpRequestException supplies its own code. Other exceptions default to 20107,
                // reported with type 10001 and the exception message.
                int errCode = 20107;
                if (e instanceof HttpRequestException) {
                    errCode = ((HttpRequestException) e).getErrorCode();
                }
                getListener(UpLoginQRCodeInfo.this).onError(
                        10001, errCode,
                        e.getMessage());
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends by account only: qid is passed as "" so it satisfies the null check.
     */
    public final void requestByAccount(String scopeKey, String scopeValue, String account,
            String code) {
        request(scopeKey, scopeValue, "", account, code);
    }

    public final void requestByQid(String scopeKey, String scopeValue, String qid, String code) {
        request(scopeKey, scopeValue, qid, "", code);
    }

}
