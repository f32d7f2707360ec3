/*
 * Checks the network, then posts UserIntf.getCaptcha through UserCenterRpc on the shared async
 * executor. The reply is read as RpcResponseInfo, and its sc id and Base64 image reach the
 * ICaptchaListener as CaptchaData. Each failure reaches onCaptchaError as a single code, either a
 * local one or the server's errno.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.accounts.base.utils.Base64;

import org.json.JSONObject;

/**
 * Fetches an image captcha (UserIntf.getCaptcha): its id and the PNG to show.
 */
public class Captcha {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final ICaptchaListener mListener;

    public Captcha(Context context, ClientAuthKey authKey, ICaptchaListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void getCaptcha() {
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            // With no network no request is made, and the listener gets 20100 at once on the
            // calling thread.
            mListener.onCaptchaError(20100);
            return;
        }
        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, "UserIntf.getCaptcha");
        new AsyncStringPostRequestWrapper(mContext, rpc) {

            @Override
            public void dataArrival(String result) {
                RpcResponseInfo info = new RpcResponseInfo();
                // An unreadable reply, or a success reply without a data object, gives 20001; a
                // nonzero errno is passed on unchanged, so errno 5011 reaches
                // onCaptchaError(5011).
                if (!info.from(result) || (info.errno == 0 && info.getJsonObject() == null)) {
                    mListener.onCaptchaError(20001);
                    return;
                }
                if (info.errno != 0) {
                    mListener.onCaptchaError(info.errno);
                    return;
                }
                JSONObject data = info.getJsonObject();
                CaptchaData captcha = new CaptchaData();
                captcha.sc = data.optString("sc");
                try {
                    // Text that fails to decode throws IllegalArgumentException and becomes 20001,
                    // so no captcha is delivered.
                    captcha.bytes = Base64.decode(data.optString("captcha"), 0);
                } catch (IllegalArgumentException e) {
                    mListener.onCaptchaError(20001);
                    return;
                }
                mListener.onCaptchaSuccess(captcha);
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Exceptions other than HttpRequestException report 20107, while HTTP errors carry
                // their own code; each one is also sent to reportException.
                int errCode = 20107;
                if (e instanceof HttpRequestException) {
                    errCode = ((HttpRequestException) e).getErrorCode();
                }
                mListener.onCaptchaError(errCode);
                ClientAuthKey.reportException(errCode, e.getMessage(), e);
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}
