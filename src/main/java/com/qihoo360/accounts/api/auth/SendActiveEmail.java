/*
 * Requests another activation mail for an email account and reports to one
 * ISendActiveEmailListener. request checks the network and the address, then sends a signed
 * UserIntf.sendActiveEmail call on the shared thread pool. Unparsable reply text becomes type
 * 10002, a nonzero errno becomes type 10000 with the server's code and message, and errno 0 calls
 * onSendActiveEmail.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.ISendActiveEmailListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

/** Asks the server to mail the activation link of a registered email account again. */
public class SendActiveEmail {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final ISendActiveEmailListener mListener;

    public SendActiveEmail(Context context, ClientAuthKey authKey, ISendActiveEmailListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    /** ext, when not empty, is passed on as the server's "ext" parameter. */
    public void request(String email, String ext) {
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onSendActiveEmailError(10002, 20100, null);
            return;
        }
        // The emptiness check runs on the untrimmed address, and surrounding spaces are removed
        // only in the value that is sent.
        if (TextUtils.isEmpty(email)) {
            mListener.onSendActiveEmailError(10002, 20015, null);
            return;
        }
        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, "UserIntf.sendActiveEmail")
                .params("account", email.trim());
        if (!TextUtils.isEmpty(ext)) {
            rpc.params("ext", ext);
        }
        new AsyncStringPostRequestWrapper(mContext, rpc) {

            @Override
            public void dataArrival(String result) {
                GeneralInfo info = new GeneralInfo();
                if (!info.from(result)) {
                    mListener.onSendActiveEmailError(10002, 20001, null);
                } else if (info.errno != 0) {
                    mListener.onSendActiveEmailError(10000, info.errno, info.errmsg);
                } else {
                    mListener.onSendActiveEmail();
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Transport failures are type 10001, with the HttpRequestException's own code,
                // else 20107.
                int error = 20107;
                if (e instanceof HttpRequestException) {
                    error = ((HttpRequestException) e).getErrorCode();
                }
                mListener.onSendActiveEmailError(10001, error, e.getMessage());
                // The failure is reported after the listener has been told, and reportException
                // does nothing until ClientAuthKey.initialize has stored a context.
                ClientAuthKey.reportException(error, e.getMessage(), e);
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}
