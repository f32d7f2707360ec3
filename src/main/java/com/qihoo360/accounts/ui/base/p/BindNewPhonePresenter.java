/*
 * Drives the screen for binding a new phone number during a phone change. onResume wires the
 * view's listeners: sending a code validates the optional captcha and the number, then sendSmsCode
 * calls the SMS service, while confirming runs modifyMobile. modifyMobile sends the new number,
 * code and mVt with the current Q/T cookies. On success, refreshUserInfo fetches the user with the
 * returned cookies, masks the number, notifies the bind callback and exits with the account in the
 * activity intent. onCreate must run before onResume because it loads the callback and the
 * overseas flag from the bundle.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.BasicLocalSaveInfo;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;

import java.util.HashMap;

/**
 * 新手机验证
 */
public class BindNewPhonePresenter extends BaseChangeBindPhonePresenter {
	/**
	 * Default rule for the number: optional leading whitespace, then 5 to 15 digits. A country
	 * picked on the selection screen replaces it.
	 */
	private String mCountryPattern = "\\s*[0-9]{5,15}";
	private boolean mSupportOversea;
	private SendSmsCode mSendSmsCode;
	private BindMobileActionCallback mBindCallback;
	private String mMobile;
	
	@Override
	public void doCommandSendSmsCode(boolean isVoice) {
		// Set before the pending check, so even a call that is ignored changes the voice flag used
		// by the next send.
		mIsVoiceVerify=isVoice;
		KeyboardUtil.hideSoftInput(mActivity);
		if (mSendSmsCodePending) {
			return;
		}
		String strCaptcha = "";
		if (mCaptcha != null) {
			strCaptcha = mView.getCaptcha();
		}
		// A captcha is checked only when one is shown; without one, strCaptcha stays empty and is
		// never validated.
		if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, strCaptcha)) {
			return;
		}
		String strMobile = mView.getCurrentMobile();
		if (!AccountCheckUtil.isPhoneNumberValid(mActivity, strMobile, mView.getCountryCode(), mCountryPattern)) {
			return;
		}

		// Set before the dialog and the request so repeated taps return early at the pending check
		// until the flag is cleared.
		mSendSmsCodePending = true;
		mSendSmsCodeDialog = LoadingDialogManager.getInstance()
				.showDoingDialog(mActivity, 5, mSendSmsCodeTimeOutListener);

		sendSmsCode();
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 17 matches the one passed to showView for country selection; the result is
    	// applied only when overseas numbers are enabled, and data must then hold a Country under
    	// "data".
    	if(requestCode==17 && resultCode==Activity.RESULT_OK && mSupportOversea){
            Country selectedCountry = data.getParcelableExtra("data");
            mView.updateSelectedCountryInfo(selectedCountry.getCountryCode(), selectedCountry.getCountryName());
            mCountryPattern = selectedCountry.getPattern();
    	}
    }
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a non-null bundle; the callback may be null, which refreshUserInfo allows.
		mBindCallback=(BindMobileActionCallback) savedInstanceState.getSerializable("qihoo_account_bind_mobile_callback");
		mSupportOversea = savedInstanceState.getBoolean("support_oversea_type", false);
		mView.showCountrySelectView(mSupportOversea);

        BasicLocalSaveInfo localSave = new LastLoginCountrySaver(mActivity);
        String lastCountryName = (String) localSave.getData();
        if (!TextUtils.isEmpty(lastCountryName)) {
            // Restoring the last country keeps only its name: the code is empty and the pattern
            // falls back to the default digits rule.
            Country country = new Country("", lastCountryName, "\\s*[0-9]{5,15}", "");
            mCountryPattern = country.getPattern();
            mView.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
        }
	}

	public void onResume() {
		mView.setSendSmsListener(new UserActionCallback() {
			@Override
			public void call() {
            // With voice enabled in config, every send after the first offers a text or voice
            // choice; otherwise a text code is sent.
            if (mVoiceConfig && !firstTime) {
                    // 显示短信语音切换
                    showTextVoiceChoose();
                } else {
                    doCommandSendSmsCode(false);
                }
			}
		});
		mView.setOnTitleBarBackClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.backView();
			}
		});
		mView.setBtnConfirmListener(new View.OnClickListener() {
			public void onClick(View v) {
				String smsCode = mView.getSmsCode();
				// The code is checked against the voice setting before any request, so an invalid
				// code sends nothing.
				if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode,mVoiceConfig)) {
					return;
				}
				modifyMobile(smsCode);
			}
		});

		mView.setCountryAction(new UserActionCallback() {
			@Override
			public void call() {
				// Request code 17 ties this screen to the branch in onActivityResult.
				showView("qihoo_account_select_country", null, 17);
			}
		});
	}
	

	public void sendSmsCode() {
		// The country code is joined directly to the typed number: for "+1" and "5551234" this
		// gives "+15551234".
		String mobile = mView.getCountryCode() + mView.getCurrentMobile();
		String captchaSc = "";
		String captchaCode = "";
		if (mCaptcha != null) {
			captchaCode = mView.getCaptcha();
		}
		// The captcha session value is sent only when the user typed a captcha, so both are sent
		// together or both stay empty.
		if (mCaptcha != null && !TextUtils.isEmpty(captchaCode)) {
			captchaSc = mCaptcha.sc;
		}

		// 调用Rpc
		if (mSendSmsCode == null) {
			// Built once and reused, so the voice flag must be reset on every send.
			mSendSmsCode = new SendSmsCode.Builder(mActivity)
					.clientAuthKey(ClientAuthKey.getInstance())
					.condition("2")
					.listener(mListener).smsScene("7").build();
		}
        mSendSmsCode.setVoiceEnable(mIsVoiceVerify);
		// Branches are tried in order: token and vd together first, then mVt alone, then the
		// captcha pair.
		if(!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVd) && !TextUtils.isEmpty("YOUR_SMS_SECRET_KEY")){
			mSendSmsCode.send(mobile, mVd, mToken, "YOUR_SMS_SECRET_KEY",mVt);
		}else if(mVt != null){
			mSendSmsCode.send(mobile, mVt);
		}else{
			mSendSmsCode.send(mobile, captchaSc, captchaCode);
		}
	}

	private void modifyMobile(String smsCode) {
		// Kept in a field because the async callbacks and handleSuccessResult read it after this
		// method returns.
		mMobile = mView.getCountryCode() + mView.getCurrentMobile();
		QucRpc sendSmsHttpCommand = new QucRpc(
				mActivity, 
				ClientAuthKey.getInstance(),
				new IQucRpcListener() {
					public void onRpcError(int errno, int status,String errMsg, RpcResponseInfo rpcResult) {
                       ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errno, status, errMsg));
					}

                    public void onRpcSuccess(RpcResponseInfo rpcResult) {
                        // The Q and T cookies returned by the change replace the old session when
                        // the user is refreshed.
                        refreshUserInfo(mMobile, (String) rpcResult.getCookies().get("Q"), (String) rpcResult.getCookies().get("T"));
               
                    }
				});
		// The request is authorised with the session cookies held before the change.
		HashMap<String, String> cookies = new HashMap<String, String>();
		cookies.put("Q", mQ);
		cookies.put("T", mT);
		// The parameters use an anonymous HashMap subclass with an initializer, which captures
		// smsCode and reads mMobile and mVt when it is built.
		sendSmsHttpCommand.request("CommonAccount.modifyMobile",
				new HashMap<String, String>() {
					{
						put("newmobile", mMobile);
						put("smscode", smsCode);
						put("vt", mVt);
					}
				}, cookies);
	}

	 private void refreshUserInfo(String mobile, String q, String t) {
	        RefreshUser rl = new RefreshUser(mActivity, ClientAuthKey.getInstance(),
	                new IRefreshListener() {

	                    @Override
	                    public void onInvalidQT(int errno, int status, String errMsg) {
	                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errno, status, errMsg));
	                    }

	                    @Override
	                    public void onRefreshError(int errno, int status, String errMsg) {
	                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errno, status, errMsg));
	                    }

	                    @Override
	                    public void onInvalidQT(String mobile) {
	                        // do nothing     
	                    }

	                    @Override
	                    public void onRefreshSuccess(UserTokenInfo ti) {
	                        // The account name is replaced by the masked new number before it
	                        // reaches the callback and the result intent.
	                        ti.u = MobileMaskUtil.mask(mMobile);
	                        if (mBindCallback != null)
	                            mBindCallback.bindMobileSuccess(mActivity, ti);
	                        
	                        Intent intent = mActivity.getIntent();
	                        Bundle bundle = new Bundle();
	                        bundle.putParcelable("qihoo_account_user_info", ti.toQihooAccount());
	                        intent.putExtras(bundle);
	                        // The refreshed account goes back in the activity's own intent under
	                        // "qihoo_account_user_info".
	                        mActivity.exitForBack(2834,intent);
	                    }
	                });
	        rl.refresh(mobile, q, t);
	    }
	
	/**
	 * If the response has no JSON it leaves the screen and returns null; otherwise it parses the
	 * "user" data, applies the response cookies and builds token info named by the masked number.
	 */
	private final UserTokenInfo handleSuccessResult(RpcResponseInfo rpcResult) {
		if (rpcResult.getJsonObject() == null) {
			mActivity.backView();
			return null;
		}
		UserJsonInfo userJsonInfo = new UserJsonInfo("user");
		userJsonInfo.from(rpcResult.getOriginalData());
		userJsonInfo.updateUserCookie(rpcResult.getCookies());

		return userJsonInfo.toUserTokenInfo(MobileMaskUtil.mask(mMobile));
	}
}
