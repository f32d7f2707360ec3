/*
 * Requests an SMS or voice verification code for an account identified by Q and T cookies through
 * QucRpc, reporting to an ISendSmsCodeListener. Instances come only from Builder, which sets the
 * rpc method, condition, optional sms scene and listener, while setVoiceEnable switches voice
 * delivery for later sends. The public five- and four-argument sendByQT overloads funnel into a
 * private one for image-captcha or captcha-free sends, and the seven-argument overload sends a
 * slide-captcha answer. Each path validates its inputs, builds cookie and parameter maps, and maps
 * rpc errors 5010 and 5011 to captcha or slide callbacks, passing other errors through unchanged.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.common.Constant;

import java.util.HashMap;
import java.util.Map;

public class SettingSendSmsCode {
	
    private Context mContext;
    private ISendSmsCodeListener mListener;
    private ClientAuthKey mAuthKey;
    private String mMethod;
    private String mCondition;
    private String mSmsScene;
    /**
     * Not set by Builder; it stays false until setVoiceEnable(true) and then applies to every
     * later send on this instance.
     */
    private boolean mVoice = false;

    private SettingSendSmsCode(Builder builder){
        this.mContext = builder.mContext;
        this.mAuthKey = builder.mAuthKey;
        this.mMethod = builder.mMethod;
        this.mCondition = builder.mCondition;
        this.mSmsScene = builder.mSmsScene;
        this.mListener = builder.mListener;
    }
	
	public void sendByAccount(String account, String vt, String sc, String uc) {

	}
	
	/**
	 * Sends with no captcha answer but with an optional vt.
	 */
	public void sendByQT(String q, String t, String vt, String account) {
		sendByQT(q, t, null, null, vt, account);
	}

	public void setVoiceEnable(boolean enable) {
	    mVoice = enable;
	}
	
	/**
	 * Sends an image-captcha answer with no vt.
	 */
	public void sendByQT(String q, String t, String sc, String uc, String account) {
		sendByQT(q, t, sc, uc, null, account);
	}
	
	/**
	 * Validates the cookies and captcha pair, builds the rpc listener, fills the cookie and
	 * parameter maps, then calls quc.request. Validation failures report type 10002 and return
	 * before any request.
	 */
	private void sendByQT(final String q, final String t, String sc, String uc, String vt, String account) {
		
		 // Rejected only when both q and t are empty. If just one is present, the other still goes
		 // into the cookie map as given.
		 if (TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
			 if(mListener != null)
				 mListener.onSmsCodeError(10002, 20015, null);
             return;
         }
		 
		 // A uc without an sc is an error (20016). An sc without a uc passes here, but the
		 // both-present check below then drops the captcha values.
		 if (TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
			 if(mListener != null)
				 mListener.onSmsCodeError(10002, 20016, null);
			 return;
		 }
		
		
        QucRpc quc = new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
            	DownSmsResultInfo info = new DownSmsResultInfo();
                if (!info.from(response.getOriginalData())) {
                    if(mListener != null)
                    	mListener.onSmsCodeError(10002, 20001, null);
                    return;
                }
                if(mListener != null){
                	mListener.onSmsCodeSuccess(info);
                }
            }
            
            @Override
            public void onRpcError(int type, int errno, String errMsg, RpcResponseInfo response) {
                // For 5010 and 5011 the slide callback is used only when errDetail.captchaType is
                // "slide", the device runs API 23 or later, and Constant enables slide captcha.
                // Otherwise 5010 asks for an image captcha and 5011 reports a wrong one. A missing
                // errDetail compares "" and takes the image path.
                if(errno == 5010){
                	if("slide".equals(response.errDetail != null ? response.errDetail.optString("captchaType"):"") 
                			&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                			&& Constant.isSlideCaptchaEnabled()) {
                        if(mListener != null){
                        	mListener.onSmsCodeNeedSlideCaptcha();
                        }
                    }else{
                        if(mListener != null){
                        	mListener.onSmsCodeNeedCaptcha();
                        }
                    }
                }else if(errno == 5011){
                	if("slide".equals(response.errDetail != null ? response.errDetail.optString("captchaType"):"")
                			&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                			&& Constant.isSlideCaptchaEnabled()) {
                        if(mListener != null){
                        	mListener.onSmsCodeNeedSlideCaptcha();
                        }
                    }else{
                        if(mListener != null){
                        	mListener.onSmsCodeWrongCaptcha();
                        }
                    }
                }else{
                    if(mListener != null){
                    	// The type, errno and message from QucRpc are forwarded unchanged.
                    	mListener.onSmsCodeError(type, errno, errMsg);
                    }
                }
            }
        });
        
        
        // Anonymous HashMap subclass filled in its initializer, which is why q and t are declared
        // final.
        final Map<String, String> cookies = new HashMap<String, String>(){{
            put("Q", q);
            put("T", t);
        }};

		final Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(mSmsScene))
            params.put("sms_scene", mSmsScene);
		
		// The builder's condition is sent only with an account, otherwise "1" is forced. With the
		// default builder, passing an account sends condition "2" and omitting it sends "1".
		if (!TextUtils.isEmpty(account)) {
			params.put("account", account);
			params.put("condition", mCondition);
		} else {
			params.put("condition", "1");
		}
		
		// As in validation, the graph captcha is attached only when both sc and uc are non-empty.
		if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
			params.put("sc", sc);
			params.put("uc", uc);
			params.put("captchaType", "graph");
		}
		
		if (!TextUtils.isEmpty(vt)) {
			params.put("vt", vt);
		}
		
		// Voice delivery adds smstype=voice. Without it no smstype is sent.
		if (mVoice) {
		    params.put("smstype", "voice");
		}

        quc.request(mMethod, params, cookies);
        
	}
	
	/**
	 * Slide-captcha variant. Like the private overload it requires q or t, but it also requires
	 * slideVd, slideToken and appid all to be non-empty, reporting 20016 otherwise. It then sends
	 * them with captchaType "slide" and no sc/uc values.
	 */
	public void sendByQT(String q, String t, String slideVd, String slideToken, 
			String appid, String vt, String account) {
		if(TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
			if(mListener != null)
				mListener.onSmsCodeError(10002, 20015, null);
            return;
        }
		
		if(TextUtils.isEmpty(slideVd) || TextUtils.isEmpty(slideToken) || TextUtils.isEmpty(appid)) {
			if(mListener != null)
				mListener.onSmsCodeError(10002, 20016, null);
			return;
		}
		final Map<String, String> cookies = new HashMap<String, String>(){{
            put("Q", q);
            put("T", t);
        }};

		final Map<String, String> params = new HashMap<String, String>();
    	if(!TextUtils.isEmpty(mSmsScene)) {
            params.put("sms_scene", mSmsScene);
    	}
		
		if (!TextUtils.isEmpty(account)) {
			params.put("account", account);
			params.put("condition", mCondition);
		} else {
			params.put("condition", "1");
		}
    	
        if (!TextUtils.isEmpty(vt)) {
            params.put("vt", vt);
        }
        
        if (mVoice) {
            params.put("smstype", "voice");
        }
    	
        params.put("slideVd", slideVd);
        params.put("slideToken", slideToken);
        params.put("appid", appid);
        params.put("captchaType", "slide");
    	
		// The listener is created after the maps here but applies the same reply mapping as the
		// private overload: a parse failure gives 10002/20001, and errors 5010 and 5011 choose
		// between slide and image captcha by the same three conditions.
		QucRpc quc = new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
            	DownSmsResultInfo info = new DownSmsResultInfo();
                if (!info.from(response.getOriginalData())) {
                    if(mListener != null)
                    	mListener.onSmsCodeError(10002, 20001, null);
                    return;
                }
                if(mListener != null){
                	mListener.onSmsCodeSuccess(info);
                }
            }
            
            @Override
            public void onRpcError(int type, int errno, String errMsg, RpcResponseInfo response) {
            	
            	if(errno == 5010){
                	if("slide".equals(response.errDetail != null ? response.errDetail.optString("captchaType"):"") 
                			&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                			&& Constant.isSlideCaptchaEnabled()) {
                        if(mListener != null){
                        	mListener.onSmsCodeNeedSlideCaptcha();
                        }
                    }else{
                        if(mListener != null){
                        	mListener.onSmsCodeNeedCaptcha();
                        }
                    }
                }else if(errno == 5011){
                	if("slide".equals(response.errDetail != null ? response.errDetail.optString("captchaType"):"")
                			&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                			&& Constant.isSlideCaptchaEnabled()) {
                        if(mListener != null){
                        	mListener.onSmsCodeNeedSlideCaptcha();
                        }
                    }else{
                        if(mListener != null){
                        	mListener.onSmsCodeWrongCaptcha();
                        }
                    }
                }else{
                    if(mListener != null){
                    	mListener.onSmsCodeError(type, errno, errMsg);
                    }
                }
            }
        });
		
		quc.request(mMethod, params, cookies);
		
	}

    /**
     * Defaults are the ClientAuthKey singleton, CommonAccount.sendSmsCodeNew and condition "2".
     * The sms scene stays null, which omits sms_scene, and the listener stays null unless set.
     */
    public static final class Builder{
        private Context mContext;
        private ClientAuthKey mAuthKey = ClientAuthKey.getInstance();
        private String mMethod = "CommonAccount.sendSmsCodeNew";
        private String mCondition = "2";
        private String mSmsScene;
        private ISendSmsCodeListener mListener;

        public Builder(Context context){
            this.mContext = context;
        }

        public Builder smsScene(String sence){
            this.mSmsScene = sence;
            return this;
        }

        public Builder clientAuthKey(ClientAuthKey clientAuthKey){
            this.mAuthKey = clientAuthKey;
            return this;
        }

        public Builder condition(String condition){
            this.mCondition = condition;
            return this;
        }

        public Builder listener(ISendSmsCodeListener listener){
            this.mListener = listener;
            return this;
        }

        public Builder method(String method){
            this.mMethod = method;
            return this;
        }

        public SettingSendSmsCode build(){
            return new SettingSendSmsCode(this);
        }
    }
}
