/*
 * Each public login method validates its input with checkInput, builds a UserIntf.login call
 * through newRpc, adds a hashed password or an SMS code plus any captcha fields, and passes the
 * call to execute. execute posts it on the shared async executor and maps the UserJsonInfo reply
 * to ILoginListener callbacks, with wantsSlide choosing between slide and image captcha prompts.
 * Local input and reply problems use error type 10002, and failed exchanges use 10001.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.ILoginListener;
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
 * Logs in through UserIntf.login, with a password or an SMS code, and reports to an
 * ILoginListener: errno 0 with the Q and T cookies is success, 5010 asks for a captcha, 5011
 * means a wrong captcha, 155000 asks for an SMS second step, anything else is a server error of
 * type 10000.
 */
public class Login {

    private static final String METHOD = "UserIntf.login";

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final ILoginListener mListener;

    public Login(Context context, ClientAuthKey authKey, ILoginListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    /**
     * Account and password, with the image captcha's id (sc) and answer (uc) when one was asked.
     */
    public void login(String account, String password, String sc, String uc, String headType,
                      String secType, String userInfoFields) {
        // checkInput runs before newRpc in every overload, which keeps the account non-empty when
        // newRpc trims it.
        if (!checkInput(account, password)) {
            return;
        }
        UserCenterRpc rpc = newRpc(account, headType, secType, userInfoFields)
                .params("password", MD5Util.getMD5code(password));
        // Image captcha fields go along only when both the id and the answer are present.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            rpc.params("sc", sc).params("uc", uc).params("captchaType", "graph");
        }
        execute(rpc);
    }

    /**
     * Account and password, with a solved slide captcha.
     */
    public void login(String account, String password, String vd, String token, String appId,
                      String headType, String secType, String userInfoFields) {
        if (!checkInput(account, password)) {
            return;
        }
        execute(slide(newRpc(account, headType, secType, userInfoFields)
                .params("password", MD5Util.getMD5code(password)), vd, token, appId));
    }

    /**
     * An SMS code (or a password when the code is empty), with a solved slide captcha.
     */
    public void login(String account, String password, String smsCode, String vd, String token,
                      String appId, boolean isKeepAlive, String headType, String secType,
                      String userInfoFields) {
        // The secret checked is the SMS code when one is given and the password otherwise; for
        // example an empty smsCode with password "pw" checks "pw" and sends its MD5.
        if (!checkInput(account, TextUtils.isEmpty(smsCode) ? password : smsCode)) {
            return;
        }
        UserCenterRpc rpc = newRpc(account, headType, secType, userInfoFields);
        if (!TextUtils.isEmpty(smsCode)) {
            rpc.params("smscode", smsCode);
        } else {
            rpc.params("password", MD5Util.getMD5code(password));
        }
        // This overload always sends the flag, as "1" or "0".
        rpc.params("is_keep_alive", isKeepAlive ? "1" : "0");
        execute(slide(rpc, vd, token, appId));
    }

    /**
     * Mobile number and the SMS code sent to it.
     */
    public void loginBySmsCode(String account, String smsCode, String sc, String uc,
                               String headType, String secType, String userInfoFields) {
        if (!checkInput(account, smsCode)) {
            return;
        }
        UserCenterRpc rpc = newRpc(account, headType, secType, userInfoFields)
                .params("smscode", smsCode);
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            rpc.params("sc", sc).params("uc", uc).params("captchaType", "graph");
        }
        execute(rpc);
    }

    /**
     * Network first (20100), then the account (20015) and its secret (20016), each of type 10002.
     */
    private boolean checkInput(String account, String secret) {
        // Only the first problem is reported, so no network hides an empty account; with a null
        // listener the input is still rejected, without a callback.
        int error = 0;
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            error = 20100;
        } else if (TextUtils.isEmpty(account)) {
            error = 20015;
        } else if (TextUtils.isEmpty(secret)) {
            error = 20016;
        }
        if (error != 0 && mListener != null) {
            mListener.onLoginError(10002, error, null, null);
        }
        return error == 0;
    }

    private UserCenterRpc newRpc(String account, String headType, String secType, String fields) {
        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, METHOD)
                .params("account", account.trim());
        if (!TextUtils.isEmpty(headType)) {
            rpc.params("head_type", headType);
        }
        if (!TextUtils.isEmpty(secType)) {
            rpc.params("sec_type", secType);
        }
        if (!TextUtils.isEmpty(fields)) {
            rpc.params("fields", fields);
        }
        return rpc;
    }

    private static UserCenterRpc slide(UserCenterRpc rpc, String vd, String token, String appId) {
        // Slide values are added as given, and captchaType tells the server which kind of captcha
        // was solved.
        return rpc.params("slideVd", vd).params("slideToken", token).params("appid", appId)
                .params("captchaType", "slide");
    }

    private boolean wantsSlide(UserJsonInfo info) {
        // Slide is chosen only when the reply's errDetail asks for it, the device runs API 23 or
        // later and Constant enables it; otherwise the image captcha path is used. A missing
        // errDetail compares as an empty string.
        return "slide".equals(info.errDetail != null ? info.errDetail.optString("captchaType") : "")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Constant.isSlideCaptchaEnabled();
    }

    private void execute(UserCenterRpc rpc) {
        new AsyncStringPostRequestWrapper(mContext, rpc) {

            @Override
            public void dataArrival(String result) {
                // Without a listener the request is still sent, but its reply is ignored here.
                if (mListener == null) {
                    return;
                }
                UserJsonInfo info = new UserJsonInfo("user");
                // A reply that UserJsonInfo cannot read counts as 20001.
                if (!info.from(result)) {
                    mListener.onLoginError(10002, 20001, null, null);
                    return;
                }
                if (info.errno == 0) {
                    // Success needs a qid and updateUserCookie must accept the response cookies;
                    // if either is missing the result is 20002 and no success is reported.
                    if (TextUtils.isEmpty(info.qid) || !info.updateUserCookie(getCookie())) {
                        mListener.onLoginError(10002, 20002, null, null);
                        return;
                    }
                    // The token info is built with platform "default_360", the same default that
                    // QihooAccount.getPlatform uses.
                    mListener.onLoginSuccess(info.toUserTokenInfo("default_360"));
                } else if (info.errno == 5010) {
                    if (wantsSlide(info)) {
                        mListener.onLoginNeedSlideCaptcha();
                    } else {
                        mListener.onLoginNeedCaptcha();
                    }
                } else if (info.errno == 5011) {
                    // For a wrong answer the slide check runs again, so a reply that allows slide
                    // asks for a new slide instead of reporting a wrong captcha.
                    if (wantsSlide(info)) {
                        mListener.onLoginNeedSlideCaptcha();
                    } else {
                        mListener.onLoginWrongCaptcha();
                    }
                } else if (info.errno == 155000) {
                    // The errmsg and errDetail go to the listener to drive the SMS second step.
                    mListener.onLoginNeedDynamicPwd(info.errno, info.errmsg, info.errDetail);
                } else {
                    mListener.onLoginError(10000, info.errno, info.errmsg, info.errDetail);
                    // Server errors are also sent to reportException, with a new Exception because
                    // nothing was thrown.
                    ClientAuthKey.reportException(info.errno, info.errmsg, new Exception());
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Exceptions that are not HTTP errors map to 20107; reportException is called even
                // when no listener is set.
                int errCode = 20107;
                if (e instanceof HttpRequestException) {
                    errCode = ((HttpRequestException) e).getErrorCode();
                }
                if (mListener != null) {
                    mListener.onLoginError(10001, errCode, e.getMessage(), null);
                }
                ClientAuthKey.reportException(errCode, e.getMessage(), e);
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }
}
