/*
 * Asks the user center to email a verification code and reports the outcome through
 * ISendEmsCodeListener. Instances come either from the three-argument constructor or from Builder,
 * which also supplies the method name, condition and vtype that the send overloads read. request
 * posts a fixed CommonAccount.sendCodeByEmail call with cookie, email and vtype values. Both send
 * overloads build an rpc from the builder fields plus optional account, Q/T cookies and captcha
 * values, then pass it to actualSend. Replies are parsed into EmsResultInfo and routed to success,
 * captcha, slide or error callbacks, while a missing network is reported synchronously before
 * anything is sent.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.accounts.base.common.Constant;

public class SendEmsCode {

    private final String PARAMS_EMAIL_KEY = "email";
	private final String PARAMS_V_TYPE_KEY = "vtype";
    
    private Context mContext;
    private ISendEmsCodeListener mListener;
    private ClientAuthKey mAuthKey;
    /**
     * mMethod, mCondition and mVtype are set only by the Builder constructor and stay null when
     * the three-argument constructor is used.
     */
    private String mMethod;
    private String mCondition;
    private String mVtype;

    private SendEmsCode(Builder builder){
        this.mContext = builder.mContext;
        this.mAuthKey = builder.mAuthKey;
        this.mMethod = builder.mMethod;
        this.mCondition = builder.mCondition;
        this.mVtype = builder.mVtype;
        this.mListener = builder.mListener;
    }

    public SendEmsCode(Context context,ClientAuthKey clientAuthKey,ISendEmsCodeListener listener) {
        this.mContext = context;
        this.mAuthKey = clientAuthKey;
        this.mListener = listener;
    }

    /**
     * Checks the arguments, checks the network, then posts CommonAccount.sendCodeByEmail with the
     * cookie name and token, using ext as the vtype value. Bad arguments report 10002/20015 and no
     * network reports 10001/20100, both before any request is made.
     */
    @SuppressLint("StaticFieldLeak") 
    public void request(String cookieName, String cookieToken, String emsAccount, String ext) {
        
        // Only null is rejected here, so empty strings pass. emsAccount is not checked and is sent
        // as given.
        if (cookieName == null || cookieToken == null || ext == null) {
            mListener.onEmsCodeError(10002, 20015, "无效的参数");
            return;
        }

        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onEmsCodeError(10001, 20100,
                    "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc rpc = new UserCenterRpc(mContext,
                mAuthKey,
                "CommonAccount.sendCodeByEmail")
                .cookie(cookieName, cookieToken)
                .params(PARAMS_EMAIL_KEY, emsAccount)
                .params(PARAMS_V_TYPE_KEY, ext);

       // The reply handling keeps this order: an unparsable reply gives 10002/20001, errno 0 gives
       // success, and any other errno is passed on as type 10000 with the server's errno and
       // errmsg. There is no captcha branch here, unlike actualSend.
       new AsyncStringPostRequestWrapper(mContext, rpc) {
            @Override
            public void dataArrival(String data) {
                EmsResultInfo info = new EmsResultInfo();
                if (!info.from(data)) {
                    if (mListener != null) {
                        mListener.onEmsCodeError(10002, 20001, null);
                    }
                    return;
                }
                if (info.errno == 0) {
                    // success
                    if (mListener != null) {
                        mListener.onEmsCodeSuccess(info);
                    }
                } else {
                    if (mListener != null) { // failed
                        mListener.onEmsCodeError(10000, info.errno, info.errmsg);
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if (mListener != null) {
                    int err = 20107;
                    // The error code defaults to 20107 unless the exception is an
                    // HttpRequestException carrying its own code. The same code goes both to the
                    // listener as type 10001 and to ClientAuthKey.reportException.
                    if (e instanceof HttpRequestException) {
                        err = ((HttpRequestException) e).getErrorCode();
                    }
                    mListener.onEmsCodeError(10001, err, e.getMessage());
                    ClientAuthKey.reportException(err, e.getMessage(), e);
                }
            }
        }.execute();
    }
    
    /**
     * Image-captcha variant. It always sends the builder's method, condition and vtype with
     * emailtype "8". account, the Q/T cookies, the sc/uc pair and vt are each added only when
     * non-empty.
     */
    public void send(String emailAddress, String ct, String cValue, String sc, String uc, String vt) {

        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onEmsCodeError(10001, 20100,
                    "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, mMethod)
                .params("condition", mCondition)
                .params("emailtype", "8")
                .params("vtype", mVtype);

        if (!TextUtils.isEmpty(emailAddress))
            rpc.params("account", emailAddress);

        // The signed-in account's Q and T cookies go along only when both are present.
        if (!TextUtils.isEmpty(ct) && !TextUtils.isEmpty(cValue))
            rpc.cookie("Q", ct).cookie("T", cValue);

        // The graph captcha answer goes out only when both sc and uc are non-empty. For example,
        // sc="ab" with uc="" sends neither value and no captchaType.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            rpc.params("sc", sc);
            rpc.params("uc", uc);
            rpc.params("captchaType", "graph");
        }

        if (!TextUtils.isEmpty(vt))
            rpc.params("vt", vt);

        actualSend(rpc);
    }
    
    /**
     * Slide-captcha variant. Unlike the optional values above, slideVd, slideToken and appid are
     * added with no emptiness check, and captchaType is fixed to "slide".
     */
    public void send(String emailAddress, String ct, String cValue, String slideVd, String slideToken, String appid, String vt) {

        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mListener.onEmsCodeError(10001, 20100,
                    "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc rpc = new UserCenterRpc(mContext, mAuthKey, mMethod)
                .params("condition", mCondition)
                .params("emailtype", "8")
                .params("vtype", mVtype);

        if (!TextUtils.isEmpty(emailAddress))
            rpc.params("account", emailAddress);

        if (!TextUtils.isEmpty(ct) && !TextUtils.isEmpty(cValue))
            rpc.cookie("Q", ct).cookie("T", cValue);

        rpc.params("slideVd", slideVd);
        rpc.params("slideToken", slideToken);
        rpc.params("appid", appid);
        rpc.params("captchaType", "slide");

        if (!TextUtils.isEmpty(vt))
            rpc.params("vt", vt);

        actualSend(rpc);
    }
    
    /**
     * Shared reply handling for both send overloads. errno 0 means success, 5010 is routed to a
     * need-captcha callback and 5011 to a wrong-captcha callback, and anything else becomes a type
     * 10000 error. For 5010 and 5011 the slide callback is chosen instead only when
     * errDetail.captchaType is "slide", the device runs API 23 (M) or later, and Constant enables
     * slide captcha. For example, 5011 with captchaType "graph" calls onEmsCodeWrongCaptcha.
     */
    private void actualSend(UserCenterRpc rpc){
        new AsyncStringPostRequestWrapper(mContext, rpc) {
        	@Override
            public void dataArrival(String data) {
                EmsResultInfo info = new EmsResultInfo();
                if (!info.from(data)) {
                    if (mListener != null) {
                        mListener.onEmsCodeError(10002, 20001, null);
                    }
                    return;
                }
                if (info.errno == 0) {
                    // success
                    if (mListener != null) {
                        mListener.onEmsCodeSuccess(info);
                    }
                }
                else if(info.errno == 5010){
                    // A missing errDetail yields "", so the "slide" comparison fails and the
                    // image-captcha callback is used.
                    if("slide".equals(info.errDetail != null ? info.errDetail.optString("captchaType"):"") 
                    		&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    		&& Constant.isSlideCaptchaEnabled()) {
                        mListener.onEmsCodeNeedSlide();
                    }else{
                        mListener.onEmsCodeNeedCaptcha();
                    }
                }
                else if(info.errno == 5011){
                	if("slide".equals(info.errDetail != null ? info.errDetail.optString("captchaType"):"")
                			&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                			&& Constant.isSlideCaptchaEnabled()) {
                		mListener.onEmsCodeNeedSlide();
                    }else{
                        mListener.onEmsCodeWrongCaptcha();
                    }
                }
                else { // failed
                    if (mListener != null) {
                    	mListener.onEmsCodeError(10000, info.errno, info.errmsg);
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if (mListener != null) {
                    // The default and HttpRequestException codes are handled the same way as in
                    // request.
                    int err = 20107;
                    if (e instanceof HttpRequestException) {
                        err = ((HttpRequestException) e).getErrorCode();
                    }
                    mListener.onEmsCodeError(10001, err, e.getMessage());
                    ClientAuthKey.reportException(err, e.getMessage(), e);
                }
            }
        }.execute();
    }

    /**
     * Collects settings for the private constructor. Defaults are the ClientAuthKey singleton,
     * CommonAccount.sendCodeByEmail, condition "1" and vtype "loginEmail". The listener stays null
     * unless listener is called.
     */
    public static final class Builder{
        private Context mContext;
        private ClientAuthKey mAuthKey = ClientAuthKey.getInstance();
        private String mMethod = "CommonAccount.sendCodeByEmail";
        private String mCondition = "1";
        private String mVtype = "loginEmail";
        private ISendEmsCodeListener mListener;
        
        public Builder(Context context){this.mContext = context;}

        public Builder method(String method){
            this.mMethod = method;
            return this;
        }

        public Builder clientAuthKey(ClientAuthKey clientAuthKey){
            this.mAuthKey = clientAuthKey;
            return this;
        }

        public Builder vtype(String vtype){
            this.mVtype = vtype;
            return this;
        }

        public Builder listener(ISendEmsCodeListener listener){
            this.mListener = listener;
            return this;
        }

        public Builder condition(String condition){
            this.mCondition = condition;
            return this;
        }

        public SendEmsCode build() {
            return new SendEmsCode(this);
        }
    }

    /**
     * As used in this class, the type argument of onEmsCodeError is 10000 for a server-reported
     * error, 10001 for no network or a request exception, and 10002 for bad arguments or an
     * unparsable reply.
     */
    public interface ISendEmsCodeListener {
        public void onEmsCodeNeedCaptcha();
        public void onEmsCodeWrongCaptcha();
        public void onEmsCodeSuccess(EmsResultInfo data);
        public void onEmsCodeError(int type, int errno, String msg);
        public void onEmsCodeNeedSlide();
    }
}
