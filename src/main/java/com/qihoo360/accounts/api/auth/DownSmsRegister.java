/*
 * Registers a phone number by sending its SMS code and a hashed password as one user-center RPC,
 * then reports the result to a single listener. Both register overloads build the request through
 * newRpc. newRpc runs checkInput first and returns null when a check fails, after that failure has
 * already been reported. The slide overload only appends captcha parameters before calling
 * execute. execute posts the request on the shared thread pool and turns the parsed reply, or the
 * failure, into one listener callback; a null listener gets none.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.accounts.base.common.Constant;
import com.qihoo360.accounts.base.utils.MD5Util;

/**
 * Registers a mobile number with the SMS code sent to it and a new password
 * (UserIntf.regByMobile). errno 0 with the Q and T cookies is success, 5010 asks for a captcha,
 * 5011 means a wrong captcha, anything else is a server error of type 10000.
 */
public class DownSmsRegister {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IRegisterListener mListener;

    public DownSmsRegister(Context context, ClientAuthKey authKey, IRegisterListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void register(String mobile, String password, String smsCode, String headType, String fields) {
        UserCenterRpc rpc = newRpc(mobile, password, smsCode, headType, fields);
        // Null means checkInput already told the listener, so returning quietly avoids a second
        // callback for the same failure.
        if (rpc == null) {
            return;
        }
        execute(mContext, rpc, mListener);
    }

    /** With a solved slide captcha. */
    public void register(String mobile, String password, String smsCode, String vd, String token, String appId,
            String headType, String fields) {
        UserCenterRpc rpc = newRpc(mobile, password, smsCode, headType, fields);
        if (rpc == null) {
            return;
        }
        // These fields go on top of the base parameters, which newRpc has already validated, so a
        // failed check never sends a slide request.
        rpc.params("slideVd", vd).params("slideToken", token).params("appid", appId).params("captchaType", "slide");
        execute(mContext, rpc, mListener);
    }

    private UserCenterRpc newRpc(String mobile, String password, String smsCode, String headType, String fields) {
        if (!checkInput(mContext, mListener, mobile, password, smsCode)) {
            return null;
        }
        // Only the account is trimmed; the password is sent as its MD5 hash and the SMS code
        // exactly as given.
        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, "UserIntf.regByMobile")
                .params("account", mobile.trim())
                .params("password", MD5Util.getMD5code(password))
                .params("smscode", smsCode);
        // head_type and fields are optional: a null or empty string leaves the parameter out
        // rather than sending it blank.
        if (!TextUtils.isEmpty(headType)) {
            rpc.params("head_type", headType);
        }
        if (!TextUtils.isEmpty(fields)) {
            rpc.params("fields", fields);
        }
        return rpc;
    }

    /** Network first (20100), then the account (20015), the password (20016), the code (20017). */
    static boolean checkInput(Context context, IRegisterListener listener, String account, String password, String code) {
        int error = 0;
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            error = 20100;
        } else if (TextUtils.isEmpty(account)) {
            error = 20015;
        } else if (TextUtils.isEmpty(password)) {
            error = 20016;
        } else if (TextUtils.isEmpty(code)) {
            error = 20017;
        }
        // Only the first failing check is reported: with no network and an empty account the
        // listener gets 20100, not 20015, and every local failure uses category 10002.
        if (error != 0 && listener != null) {
            listener.onRegError(10002, error, null);
        }
        return error == 0;
    }

    static void execute(Context context, UserCenterRpc rpc, final IRegisterListener listener) {
        new AsyncStringPostRequestWrapper(context, rpc) {

            @Override
            public void dataArrival(String result) {
                if (listener == null) {
                    return;
                }
                UserJsonInfo info = new UserJsonInfo("user");
                // A reply that does not parse is reported as 10002/20001 before errno is looked
                // at.
                if (!info.from(result)) {
                    listener.onRegError(10002, 20001, null);
                    return;
                }
                // The slide captcha is chosen only when the server's error detail asks for type
                // "slide", the device runs Android M or newer and the feature flag is on;
                // otherwise the plain captcha callbacks are used.
                boolean slide = "slide".equals(info.errDetail != null ? info.errDetail.optString("captchaType") : "")
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Constant.isSlideCaptchaEnabled();
                if (info.errno == 0) {
                    // errno 0 still fails with 20002 when the reply lacks a qid or the response
                    // cookies cannot be stored into the user info.
                    if (TextUtils.isEmpty(info.qid) || !info.updateUserCookie(getCookie())) {
                        listener.onRegError(10002, 20002, null);
                        return;
                    }
                    listener.onRegSuccess(info.toUserTokenInfo("default_360"));
                } else if (info.errno == 5010) {
                    if (slide) {
                        listener.onRegNeedSlideCaptcha();
                    } else {
                        listener.onRegNeedCaptcha();
                    }
                } else if (info.errno == 5011) {
                    // With slide enabled, a wrong captcha asks for a new slide captcha instead of
                    // reporting onRegWrongCaptcha.
                    if (slide) {
                        listener.onRegNeedSlideCaptcha();
                    } else {
                        listener.onRegWrongCaptcha(10000, info.errno, info.errmsg);
                    }
                } else {
                    listener.onRegError(10000, info.errno, info.errmsg);
                    ClientAuthKey.reportException(info.errno, info.errmsg, new Exception());
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Failures that are not HttpRequestException get 20107, while HTTP failures keep
                // their own code; the exception is reported even when no listener is set.
                int errCode = 20107;
                if (e instanceof HttpRequestException) {
                    errCode = ((HttpRequestException) e).getErrorCode();
                }
                if (listener != null) {
                    listener.onRegError(10001, errCode, e.getMessage());
                }
                ClientAuthKey.reportException(errCode, e.getMessage(), e);
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}
