/*
 * Each request overload fills in one default and delegates: no headers, data read as a JSON
 * object, the "data" key, and finally a parser that wraps RpcResponseInfo.from. The last overload
 * checks the network, builds a UserCenterRpc with the parameters and cookies, and posts it with
 * the headers on the shared async executor. The reply goes through the parser, gets the response
 * cookies attached and is routed to the listener by its errno.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

import java.util.Map;

/**
 * Calls any accounts server method with parameters, cookies and headers, and reports the reply to
 * an IQucRpcListener: errno 0 is success, another errno is an error of type 10000, an unreadable
 * reply 10002/20001 and a failed exchange type 10001.
 */
public class QucRpc {

    /**
     * Reads a reply into the caller's own RpcResponseInfo; null means it could not be read.
     */
    public interface RpcParserListener {
        /**
         * Called once per reply body after the exchange succeeds, and before any listener call.
         */
        RpcResponseInfo parser(String content);
    }

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IQucRpcListener mListener;

    public QucRpc(Context context, ClientAuthKey authKey, IQucRpcListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies) {
        request(method, params, cookies, null, CoreConstant.ResponseDataType.RESPONSE_JSONOBJECT);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        CoreConstant.ResponseDataType dataType) {
        request(method, params, cookies, null, dataType);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, CoreConstant.ResponseDataType dataType) {
        // Without an explicit key the payload is taken from the reply's "data" member.
        request(method, params, cookies, headers, dataType, "data");
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, final CoreConstant.ResponseDataType dataType,
                        final String dataKey) {
        request(method, params, cookies, headers, new RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String content) {
                RpcResponseInfo info = new RpcResponseInfo(dataType, dataKey);
                // A reply that RpcResponseInfo cannot read returns null, which dataArrival turns
                // into 10002/20001.
                return info.from(content) ? info : null;
            }
        });
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, final RpcParserListener parser) {
        // With no network no request is made, and onRpcError(10002, 20100) is called at once on
        // the calling thread with no response.
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onRpcError(10002, 20100, null, null);
            return;
        }
        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, method).params(params).cookie(cookies);
        new AsyncStringPostRequestWrapper(mContext, rpc, headers) {

            @Override
            public void dataArrival(String result) {
                // A null body skips the parser and counts as unreadable, the same as a parse
                // failure.
                RpcResponseInfo info = result == null ? null : parser.parser(result);
                if (info == null) {
                    mListener.onRpcError(10002, 20001, null, null);
                    return;
                }
                // Cookies are attached before either callback, so error handlers see them too and
                // ModifyUserHeadShot can read the new Q and T on success.
                info.setCookies(getCookie());
                if (info.errno != 0) {
                    // Errno 5010, for example, gives onRpcError(10000, 5010, errmsg, info), with
                    // the parsed reply passed along.
                    mListener.onRpcError(10000, info.errno, info.errmsg, info);
                } else {
                    mListener.onRpcSuccess(info);
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Exceptions that are not HTTP errors map to 20107; each exception is also sent to
                // reportException.
                int errCode = 20107;
                if (e instanceof HttpRequestException) {
                    errCode = ((HttpRequestException) e).getErrorCode();
                }
                mListener.onRpcError(10001, errCode, e.getMessage(), null);
                ClientAuthKey.reportException(errCode, e.getMessage(), e);
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}
