/*
 * Requests a verification code for an account through a user-center RPC call and reports the
 * outcome to an ISendSmsCodeListener. Each send path first checks the network, the account and the
 * captcha inputs, and reports a failure straight to the listener. If the checks pass, it builds a
 * UserCenterRpc and hands it to executeRpc. executeRpc posts the request on the shared thread pool
 * and turns the parsed reply or exception into one listener callback. The Builder, the deprecated
 * constructors, sendQT (cookies) and setVoiceEnable set instance state that every later send
 * reuses.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.accounts.base.common.Constant;

import org.json.JSONObject;

public class SendSmsCode {

    /**
     * Collects the optional settings before construction. Unset fields keep the defaults shown
     * here, so build() with only a Context uses ClientAuthKey.getInstance(), method
     * "CommonAccount.sendSmsCodeNew" and condition "0".
     */
    public static final class Builder {

        private Context context;
        private ClientAuthKey clientAuthKey = ClientAuthKey.getInstance();
        private String method = "CommonAccount.sendSmsCodeNew";
        private String condition = "0";
        /**
         * Stays null unless set here, so the "sms_scene" parameter is sent only for instances made
         * through the Builder with a non-empty scene.
         */
        private String smsScene;
        private ISendSmsCodeListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder clientAuthKey(ClientAuthKey clientAuthKey) {
            this.clientAuthKey = clientAuthKey;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder condition(String condition) {
            this.condition = condition;
            return this;
        }

        public Builder smsScene(String smsScene) {
            this.smsScene = smsScene;
            return this;
        }

        public Builder listener(ISendSmsCodeListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Static accessors let the private SendSmsCode(Builder) constructor read the fields
         * without using them as instance getters.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static ClientAuthKey getClientAuthKey(Builder builder) {
            return builder.clientAuthKey;
        }

        public static String getMethod(Builder builder) {
            return builder.method;
        }

        public static String getCondition(Builder builder) {
            return builder.condition;
        }

        public static String getSmsScene(Builder builder) {
            return builder.smsScene;
        }

        public static ISendSmsCodeListener getListener(Builder builder) {
            return builder.listener;
        }

        public SendSmsCode build() {
            return new SendSmsCode(this);
        }

    }

    private Context context;

    private ClientAuthKey clientAuthKey;

    private String method;

    private String condition;

    private String smsScene;

    /**
     * May be null: every use in this class checks for null before calling it.
     */
    private ISendSmsCodeListener listener;
    /**
     * Once set through setVoiceEnable, it adds smstype=voice to both the captcha send path and the
     * slide send path.
     */
    private boolean voiceEnabled = false;

    /**
     * Both start empty, so no cookie is attached until sendQT stores a non-empty name and value.
     * They are never reset, so later plain send calls keep sending the last cookie.
     */
    private String cookieName = "";
    private String cookieValue = "";

    /**
     * The anonymous response handler in executeRpc reads the listener through this accessor on
     * SendSmsCode.this.
     */
    public static ISendSmsCodeListener getListener(SendSmsCode sendSmsCode) {
        return sendSmsCode.listener;
    }

    @Deprecated
    public SendSmsCode(Context context, ClientAuthKey clientAuthKey, String condition,
            ISendSmsCodeListener listener) {
        this(context, clientAuthKey, condition,
                "CommonAccount.sendSmsCodeNew", listener);
    }

    /**
     * Leaves smsScene null, so requests from this constructor never carry "sms_scene".
     */
    @Deprecated
    public SendSmsCode(Context context, ClientAuthKey clientAuthKey, String condition,
            String method, ISendSmsCodeListener listener) {
        this.context = context;
        this.clientAuthKey = clientAuthKey;
        this.condition = condition;
        this.method = method;
        this.listener = listener;
    }





    /**
     * These overloads fill the missing captcha and vt arguments with null and all end in
     * send(account, sc, uc, vt).
     */
    public void send(final String account) {
        send(account, null, null);
    }

    public void send(String account, String vt) {
        send(account, null, null, vt);
    }

    public void send(String account, String sc, String uc) {
        send(account, sc, uc, null);
    }

    /**
     * Posts the prepared request on AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR. Its handler runs
     * exactly one listener callback for each reply or exception when a listener is set.
     */
    private void executeRpc(UserCenterRpc rpcResult) {
        new AsyncStringPostRequestWrapper(context, rpcResult, null) {

            @Override
            public void dataArrival(String ret) {
                // If from() rejects the text, the listener gets type 10002 with code 20001, which
                // is the same type the local input checks use. Server errors use type 10000
                // instead.
                DownSmsResultInfo data = new DownSmsResultInfo();
                if (!data.from(ret)) {
                    if (getListener(SendSmsCode.this) != null) {
                        getListener(SendSmsCode.this)
                                .onSmsCodeError(10002,
                                        20001, null);
                        ClientAuthKey.reportException(20001,
                                data.errmsg, new Exception());
                    }
                } else {
                    // Branches on the server errno: 0 is success, 5010 and 5011 ask for a captcha,
                    // and any other value is passed through with its errmsg.
                    if (data.errno == 0) {
                        if (getListener(SendSmsCode.this) != null) {
                            getListener(SendSmsCode.this).onSmsCodeSuccess(data);
                        }
                    } else if (data.errno == 5010) {
                        if (getListener(SendSmsCode.this) != null) {
                            // A slide captcha is chosen only if errDetail exists, its captchaType
                            // is "slide", the device runs API 23 (M) or higher, and
                            // Constant.isSlideCaptchaEnabled() is true. If errDetail is null, the
                            // check compares against "" and falls back to the image captcha
                            // callback.
                            if("slide".equals(data.errDetail != null ? data.errDetail.optString("captchaType"):"")
                                  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                  && Constant.isSlideCaptchaEnabled()){
                                getListener(SendSmsCode.this).onSmsCodeNeedSlideCaptcha();
                            } else getListener(SendSmsCode.this).onSmsCodeNeedCaptcha();
                        }

                    } else if (data.errno == 5011) {
                        if (getListener(SendSmsCode.this) != null) {
                            if("slide".equals(data.errDetail != null ? data.errDetail.optString("captchaType"):"")
                                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && Constant.isSlideCaptchaEnabled()){
                                getListener(SendSmsCode.this).onSmsCodeNeedSlideCaptcha();
                            } else getListener(SendSmsCode.this).onSmsCodeWrongCaptcha();
                        }
                        // In this branch the exception is reported even when no listener is set,
                        // because the call sits outside the null check.
                        ClientAuthKey.reportException(data.errno, data.errmsg, new Exception());
                    } else {
                        if (getListener(SendSmsCode.this) != null) {
                            getListener(SendSmsCode.this).onSmsCodeError(
                                    10000,
                                    data.errno, data.errmsg);
                            ClientAuthKey.reportException(data.errno, data.errmsg, new Exception());
                        }
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if (getListener(SendSmsCode.this) != null) {
                    // 20107 is used for any exception other than HttpRequestException, which
                    // supplies its own error code.
                    int errCode = 20107;
                    if (e instanceof HttpRequestException) {
                        errCode = ((HttpRequestException)e).getErrorCode();
                    }
                    getListener(SendSmsCode.this).onSmsCodeError(
                            10001,
                            errCode, e.getMessage());
                    ClientAuthKey.reportException(errCode, e.getMessage(), e);
                }
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * The checks run in a fixed order, network, then account, then captcha pair, and the first one
     * that fails ends the call without a request.
     */
    public void send(final String account, final String sc, final String uc,String vt) {
        boolean isNetworkAvailable = NetCheckUtil.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            if (listener != null) {
                listener.onSmsCodeError(10002,
                        20100, null);
            }
            return;
        }
        if (TextUtils.isEmpty(account)) {
            if (listener != null) {
                listener.onSmsCodeError(10002,
                        20015, null);
            }
            return;
        }
        // Only an empty sc with a non-empty uc is rejected. With sc="ab" and uc="" the check
        // passes, but the check below skips both fields, so the request goes out without captcha
        // parameters.
        if (TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            if (listener != null) {
                listener.onSmsCodeError(10002,
                        20016, null);
            }
            return;
        }

        // The account is trimmed only after the empty check, so "  138 " is sent as "138".
        String username = account.trim();
        UserCenterRpc dataRequest = new UserCenterRpc(context, clientAuthKey, method).params(
                "account", username).params("condition", condition);
        if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
            dataRequest = dataRequest.cookie(cookieName, cookieValue);
        }
        if (!TextUtils.isEmpty(smsScene)) {
            dataRequest = dataRequest.params("sms_scene", smsScene);
        }
        // The image captcha fields are added only as a pair, and they are tagged captchaType
        // "graph" so the server can tell them from the slide path.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            dataRequest = dataRequest.params("sc", sc);
            dataRequest = dataRequest.params("uc", uc);
            dataRequest = dataRequest.params("captchaType", "graph");
        }
        if(!TextUtils.isEmpty(vt)){
            dataRequest = dataRequest.params("vt", vt);
        }
        if(voiceEnabled){
            dataRequest = dataRequest.params("smstype", "voice");
        }
        executeRpc(dataRequest);
    }

    /**
     * Stores the cookie on the instance before sending. The cookie is attached only if both values
     * are non-empty, and it stays for later sends.
     */
    public void sendQT(final String account, String vt, String cookieName, String cookieValue) {
        this.cookieName = cookieName;
        this.cookieValue = cookieValue;
        send(account, null,null, vt);
    }

    public void sendQT(final String account, String sc, String uc, String cookieName, String cookieValue) {
        this.cookieName = cookieName;
        this.cookieValue = cookieValue;
        send(account, sc, uc, null);
    }

    /**
     * Send Verify Code With Slide Captcha
     */
    public void send(String account, String vd, String token, String appid,String vt) {
        // Mirrors the four-argument send, but it requires all three slide values and sends them as
        // slideVd, slideToken and appid with captchaType "slide".
        boolean isNetworkAvailable = NetCheckUtil.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            if (listener != null) {
                listener.onSmsCodeError(10002,
                        20100, null);
            }
            return;
        }
        if (TextUtils.isEmpty(account)) {
            if (listener != null) {
                listener.onSmsCodeError(10002,
                        20015, null);
            }
            return;
        }

        // Any one empty slide value rejects the call with the same 20016 code that the image
        // captcha path uses for an incomplete pair.
        if (TextUtils.isEmpty(vd) || TextUtils.isEmpty(token) || TextUtils.isEmpty(appid)) {
            if (listener != null) {
                listener.onSmsCodeError(10002,
                        20016, null);
            }
            return;
        }

        String username = account.trim();
        UserCenterRpc dataRequest = new UserCenterRpc(context, clientAuthKey, method).params(
                "account", username).params("condition", condition);
        if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
            dataRequest = dataRequest.cookie(cookieName, cookieValue);
        }
        if (!TextUtils.isEmpty(smsScene)) {
            dataRequest = dataRequest.params("sms_scene", smsScene);
        }
        dataRequest = dataRequest.params("slideVd", vd);
        dataRequest = dataRequest.params("slideToken", token);
        dataRequest = dataRequest.params("appid", appid);
        dataRequest = dataRequest.params("captchaType", "slide");

        if(!TextUtils.isEmpty(vt)){
            dataRequest = dataRequest.params("vt", vt);
        }
        if (voiceEnabled) {
            dataRequest = dataRequest.params("smstype", "voice");
        }

        executeRpc(dataRequest);
    }

    /**
     * Copies every Builder field. voiceEnabled and the cookie fields keep their defaults.
     */
    private SendSmsCode(Builder builder) {
        context = Builder.getContext(builder);
        clientAuthKey = Builder.getClientAuthKey(builder);
        method = Builder.getMethod(builder);
        condition = Builder.getCondition(builder);
        smsScene = Builder.getSmsScene(builder);
        listener = Builder.getListener(builder);
    }
    public void setVoiceEnable(boolean voiceEnable){
        this.voiceEnabled = voiceEnable;
    }
}
