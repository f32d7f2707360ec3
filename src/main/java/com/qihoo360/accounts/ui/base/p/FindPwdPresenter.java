/*
 * Drives the phone-number password-reset screen. Launch arguments supply the country, phone,
 * captcha values and display settings, and the view's send-code and submit buttons are wired up on
 * resume. Sending a code first checks the account over RPC and then asks for an SMS or voice code,
 * switching to an image captcha view or a slider captcha activity when the service asks for one.
 * Submitting validates the input, checks the password, and then calls the reset RPC with an MD5 of
 * the new password, treating the reply as a login. Two pending flags block double requests, and an
 * SMS inbox observer fills in the received code.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.base.tools.saver.SavedMobileModel;
import com.qihoo360.accounts.ui.base.v.IFindPwdView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 手机号找回密码流程
 */

public class FindPwdPresenter extends AbsBasePresenter<IFindPwdView> {

	/**
	 * When a result with this request code comes back, onActivityResult restarts the countdown and
	 * the inbox observer.
	 */
	public static final int REQUEST_FIND_PWD = 0xf1;

	/**
	 * Passed to the slider captcha activity, and required to be non-empty for the slider-verified
	 * branch of sendSmsCode.
	 */
	public static final String mAppId = "YOUR_APP_ID";
	private static final String TAG = "FindPwdPresenter";

	private Bundle mArgsBundle;
	public static final String KEY_DEFAULT_PHONE_NUMBER = "default_phone_number";

	private String mPhone;

	private String mHeadType;
	private String mUserInfoFields;

	/**
	 * Sent as the autoLogin parameter of the reset RPC; on success the returned user is handled as
	 * a login.
	 */
	private String mAutoLogin = "1";

	private PhoneLastLoginSaver mPhoneLastLoginSaver;
	private LastLoginCountrySaver mlastLoginCountrySaver;
	private SendSmsCode mDownSmsLoginSendSmsCode;
	/**
	 * True from a send command until the send succeeds, fails or the loading dialog times out;
	 * while true, further send taps are ignored.
	 */
	private boolean mSendSmsCodePending = false;
	private Country mCountry;
	private String mCountryCode;

	private String mCaptchaUC;
	private String mCaptchaSC;

	private DxInboxContentObserver mInboxContentObserver;
	/**
	 * Passed as the result data key of the reset request.
	 */
	private String mResDataKey = "user";
	private AccountCustomDialog mSavingPwdDialog;
    /**
     * Guards doSavePwd the same way mSendSmsCodePending guards sending, across both the CheckPwd
     * call and the reset RPC.
     */
    private boolean mResetPwdPending = false;
    /**
     * Comes from the launch arguments and is replaced by the vt of each successful send; when
     * non-null it selects the vt branch of sendSmsCode.
     */
    private String mVerifyToken = null;

	private boolean mVoiceConfig = false;

	/**
	 * Set by every send command; it chooses the toast text, the voice flag on the sender and the
	 * need-voice argument of the captcha view.
	 */
	private boolean mIsVoiceVerify = false;

	private String mQid;
	private String mQuery;
	private String mTicket;

	private AccountCustomDialog mSendSmsCodeDialog;

	/**
	 * Token and vd returned by the slider captcha; once both are set, every later send uses the
	 * slider-verified branch.
	 */
	private String mToken;
	private String mVerifyData;
	private IAccountListener mAccountListener;

	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		mArgsBundle = args;
		try {
			// A missing or wrongly typed listener leaves this null, so onSuccess falls back to the
			// activity's own login handling.
			mAccountListener = (IAccountListener) mArgsBundle.getSerializable("qihoo_account_callback_listener");
		} catch (Exception e) {
			mAccountListener = null;
		}

		mHeadType = mArgsBundle.getString("user_head_icon_size");
		if (TextUtils.isEmpty(mHeadType)) {
			mHeadType = "s";
		}

		mUserInfoFields = mArgsBundle.getString("user_info_fields");
		if (TextUtils.isEmpty(mUserInfoFields)) {
			mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
		}

        mPhoneLastLoginSaver = new PhoneLastLoginSaver(mActivity);
		mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);
        mPhone = mArgsBundle.getString("key.sms.mobile", "");

		// Country precedence is an explicit parcelable first, then the last saved country code,
		// then the platform default.
		if(mArgsBundle.getParcelable("key.sms.country") != null){
			mCountry = mArgsBundle.getParcelable("key.sms.country");
			mCountryCode = mCountry.getCountryCode();
		}else if(!TextUtils.isEmpty(mlastLoginCountrySaver.getData())){
			// The saved code gets a generic pattern of optional whitespace followed by 5 to 15
			// digits; for example, 13800000000 has 11 digits and fits it.
			mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}", "");
			mCountryCode = mCountry.getCountryCode();
		}else{
			mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
			mCountryCode = mCountry.getCountryCode();
		}

		mCaptchaUC = mArgsBundle.getString("key.sms.captcha_uc");
		mCaptchaSC = mArgsBundle.getString("key.sms.captcha_sc");
		mVerifyToken = mArgsBundle.getString("key.sms.vt");
		mVoiceConfig = mArgsBundle.getBoolean("qihoo_account_voice_code_enable", false);

		// The countdown and auto-fill start as soon as the screen is created, before any send is
		// made from here.
		startSmsCountDownAndFill();

		mQid = mArgsBundle.getString("qihoo_account_qid");
		mQuery = mArgsBundle.getString("qihoo_account_q");
		mTicket = mArgsBundle.getString("qihoo_account_t");
	}

	@Override
	public void onResume() {
		super.onResume();

        // Listeners are set again on every resume; with voice enabled the tap opens the
        // text-or-voice chooser instead of sending a text code directly.
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
				if (mVoiceConfig)
					showTextVoiceChoose();
				else
					doCommandSendSmsCode(false);

				QHStatManager.getInstance().onEvent("mobileRePwdSms_sendCode_button");
            }
        });
        mView.setResetPasswordListener(new UserActionCallback() {
            @Override
            public void call() {
                doSavePwd();
				QHStatManager.getInstance().onEvent("emailRePwdSms_submit_button");
            }
        });

	}


	@Override
	public void onDestroy() {
		// Both loading dialogs are closed, the inbox observer is unregistered and the shared
		// countdown timer is cleared, so nothing calls back into a destroyed screen.
		CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSavingPwdDialog);
		SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
		SmsObserverUtil.clearCountDownTimer();
		super.onDestroy();
	}

	private void checkPhoneNumber(final String mobile) {
		// The account is checked with UserIntf.checkAccount before any code is sent; on success
		// the same full number goes on to sendSmsCode.
		new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
			@Override
			public void onRpcSuccess(RpcResponseInfo response) {
				sendSmsCode(mobile);
			}

			@Override
			public void onRpcError(int errorType, int errorCode,
								   String errorMsg, RpcResponseInfo response) {
				// Both error branches clear the pending flag and close the dialog first, so the
				// user can tap send again.
				mSendSmsCodePending = false;
				closeSendSmsCodeDialog();
				// For this code the custom parser's errdetail supplies a title and a jump_to URL,
				// which are put into the launch bundle and shown in the web view; other codes go
				// to handleSendSmsCodeError.
				if (errorCode == 1040503) {
					CheckAccountResponseInfo checkAccountResponseInfo = (CheckAccountResponseInfo)response;
					mArgsBundle.putString("title", checkAccountResponseInfo.mErrorDetail.title);
					mArgsBundle.putString("url", checkAccountResponseInfo.mErrorDetail.jumpTo);
					showView("qihoo_account_web_view", mArgsBundle);
				} else
					handleSendSmsCodeError(errorType, errorCode, errorMsg);
			}
		}).request("UserIntf.checkAccount", new HashMap<String, String>() {{
			put("account", mobile.trim());
		}}, null, null, new QucRpc.RpcParserListener() {
			@Override
			public RpcResponseInfo parser(String response) {
				CheckAccountResponseInfo responseInfo = new CheckAccountResponseInfo();
				responseInfo.from(response);
				return responseInfo;
			}
		});
	}

	private void closeSendSmsCodeDialog(){
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
	}

	private void doCommandSendSmsCode(boolean isVoice) {
		// The voice flag is recorded before the guards, so even a tap that is rejected changes the
		// mode used by later callbacks.
		mIsVoiceVerify = isVoice;
		KeyboardUtil.hideSoftInput(mActivity);
		if (mSendSmsCodePending) return;
		if(mCountry == null) return;
		if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode, mCountry.getPattern())) return;

		mSendSmsCodePending = true;
		// The timeout listener clears the pending flag if the dialog expires before any callback
		// arrives.
		mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mSendSmsCodeTimeOutListener);
		// The full number is the country code joined to the local phone; for example, "+86" and
		// "13800000000" give "+8613800000000".
		checkPhoneNumber(mCountry.getCountryCode() + mPhone);
	}

    private final void doCommandSliderCaptcha() {
		// The result comes back to onActivityResult under request code 10000, carrying token and
		// vd extras.
		Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
		intent.putExtra("app_id", mAppId);
		intent.putExtra("url", "");
		intent.putExtra("Q", mQuery);
		intent.putExtra("T", mTicket);
		intent.putExtra("qid", mQid);
		mActivity.startActivityForView(this, intent, 10000);
	}

    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
		@Override
		public void onTimeout(Dialog dialog) {
			mSendSmsCodePending = false;
			dialog.dismiss();
		}
	};

    /**
     * Each callback clears the pending flag and closes the send dialog before acting on the
     * outcome.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo data) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();

			if (mIsVoiceVerify)
				ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_voice_send_success));
			else
				ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            // The new vt is kept, so later resends take the vt branch of sendSmsCode.
            mVerifyToken = data.vt;
			startSmsCountDownAndFill();
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMsg) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // The captcha view gets the current country and phone, and carries the voice flag
            // forward through its arguments.
            startCaptchaVerifyFragment(mCountry, mPhone);
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            startCaptchaVerifyFragment(mCountry, mPhone);
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

		@Override
		public void onSmsCodeNeedSlideCaptcha() {
			mSendSmsCodePending = false;
			closeSendSmsCodeDialog();
			doCommandSliderCaptcha();
		}
	};

	private void startCaptchaVerifyFragment(Country country, String mobile) {
		// The FINDPWD tag and the FINDPASSMS mode tie the captcha screen back to this reset flow.
		Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.FINDPWD, country, mobile);
		args.putBoolean("key.source.verify", true);
		args.putBoolean("key.need.voice", mIsVoiceVerify);
		args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASSMS.name());
		mView.showCaptchaView(args);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two request codes are checked independently of each other.
        if (requestCode == REQUEST_FIND_PWD) {
            startSmsCountDownAndFill();
		}
		if (requestCode == 10000) {
			// After a successful slider check, the token and vd are stored and the code is sent
			// directly, skipping the checkAccount step.
			if (Activity.RESULT_OK == resultCode) {
				mToken = data.getStringExtra("token");
				mVerifyData = data.getStringExtra("vd");
				sendSmsCode(mCountry.getCountryCode() + mPhone);
			}
		}
    }

	private void showTextVoiceChoose(){
		PromptDialogManager.getInstance().showPromptTitleDialog(mActivity,
				ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_title),
				ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_content),
				new OnDialogClickEvent() {
					@Override
					public void onClick(Dialog dialog, int which) {
						// Button 0 sends a text code now, and button 1 opens a second confirmation
						// before any voice code is sent.
						switch (which) {
							case 0:
								dialog.dismiss();
								doCommandSendSmsCode(false);
								break;
							case 1:
								dialog.dismiss();
								showVoiceConfirm();
								break;
							default:
								break;
						}
					}
				},
				ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_right),
				ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_left));
	}

	private void showVoiceConfirm(){
		PromptDialogManager.getInstance().showPromptTitleDialog(mActivity,
				ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_title),
				ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_content),
				new OnDialogClickEvent() {
					@Override
					public void onClick(Dialog dialog, int which) {
						// Button 0 sends a voice code; button 1 only dismisses the dialog.
						switch (which) {
							case 0:
								dialog.dismiss();
								doCommandSendSmsCode(true);
								break;
							case 1:
								dialog.dismiss();
								break;
							default:
								break;
						}
					}
				},
				ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_right),
				ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_left));
	}

    private void sendSmsCode(String mobile) {
		// The sender is built once with scene "1" and condition "1" and reused, so per-call state
		// must be set on it before each send.
		if (mDownSmsLoginSendSmsCode == null) {
			mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity)
					.clientAuthKey(ClientAuthKey.getInstance())
					.smsScene("1")
                    .condition("1")
					.listener(mListener)
					.build();
		}
		// Set on every call because the reused sender would otherwise keep the voice flag from an
		// earlier send.
		mDownSmsLoginSendSmsCode.setVoiceEnable(mIsVoiceVerify);
		// Branch order is: slider results (token, vd and app id all non-empty) first, then a known
		// vt, and otherwise the captcha sc/uc pair from the arguments.
		if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVerifyData) && !TextUtils.isEmpty(mAppId))
			mDownSmsLoginSendSmsCode.send(mobile, mVerifyData, mToken, mAppId, mVerifyToken);
		else if (mVerifyToken != null)
			mDownSmsLoginSendSmsCode.send(mobile, mVerifyToken);
		else
			mDownSmsLoginSendSmsCode.send(mobile, mCaptchaSC, mCaptchaUC);
	}


    private void startSmsCountDownAndFill() {
        // The previous observer is unregistered first, so repeated calls leave only one inbox
        // observer registered.
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);

        DxInboxContentObserver.OnFillSmsCodeListener onFillSmsCodeListener = new DxInboxContentObserver.OnFillSmsCodeListener() {
            @Override
            public void fillSmsCode(String code) {
				// The observer can fire after the view is gone, so the fill is skipped when mView
				// is null.
				if (mView != null)
					mView.fillSmsCodeET(code);
            }
        };
        mInboxContentObserver = SmsObserverUtil.getSmsContent(mActivity, onFillSmsCodeListener);
        mView.showSendSmsCountDown120s();

    }

    private final void doSavePwd(){

        KeyboardUtil.hideSoftInput(mActivity);
        // The checks run in a fixed order: view present, no request pending, country set, phone
        // valid, SMS code valid, then password valid; each failure returns without starting a
        // request.
        if (mView == null) {
            return;
        }
        if (mResetPwdPending) {
            return;
        }

		if(mCountry == null) return;
		if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode, mCountry.getPattern())) return;

        final String smsCode = mView.getSmsCode();
		// The voice setting is passed to the SMS code check along with the code.
		if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig)) return;

        final String password = mView.getNewPassword();
        if (!PasswordCheckUtil.isPasswordValid(mActivity, password)) return;

        // The flag stays true through CheckPwd and the reset RPC; it is cleared only by a CheckPwd
        // error, the reset callbacks or the dialog timeout.
        mResetPwdPending = true;
        mSavingPwdDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mDialogTimeoutListener);
        // The password is checked against the local phone first, and only on success does
        // findPwdRequest send the reset.
        new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                findPwdRequest(password, smsCode);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMsg) {
                mResetPwdPending = false;
                closeLoadingDialog();
                ToastManager.getInstance().showToast(mActivity,
                        ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
            }
        }).check(mPhone, password);
    }

    public final void closeLoadingDialog(){
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSavingPwdDialog);
    }

    private final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        // The timeout dismisses the dialog and re-enables submit, but it does not cancel the
        // request, so its callbacks may still arrive later.
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mResetPwdPending = false;
        }
    };

    private void findPwdRequest(final String password, final String capatch) {
        // The account is the country code plus the phone, the new password is sent as an MD5 hash,
        // and the reply is read under the mResDataKey data key.
        new QucRpc(mActivity, ClientAuthKey.getInstance(), mFindPwdListener).request("CommonAccount.findAccountPwd", new HashMap<String, String>() {{
            put("account", mCountryCode + mPhone);
            put("smscode", capatch);
            put("newpwd", MD5Util.getMD5code(password));
            put("autoLogin", mAutoLogin);
            put("head_type", mHeadType);
            put("fields", mUserInfoFields);
        }}, null, null, null, mResDataKey);
    }

    private final IQucRpcListener mFindPwdListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo response) {
            mResetPwdPending = false;
            closeLoadingDialog();
            handleSavePwdSuccess(response);
            QHStatManager.getInstance().onEvent("mobileRePwdSms_submitSuccess_jk");
        }

        @Override
        public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo response) {
            mResetPwdPending = false;
            closeLoadingDialog();
            handleSavePwdError(errorType, errorCode, errorMsg);

            HashMap<String, String> valuesMap = new HashMap<>();
            // The error type, code and message are packed into one string for the failure stat
            // event.
            valuesMap.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
            QHStatManager.getInstance().onEvent("mobileRePwdSms_submitFail_jk", valuesMap);
        }
    };

    private final UserTokenInfo handleFindPwdResult(String newPhone, RpcResponseInfo response){
        // A reply with no JSON object goes back a view and returns null, which onSuccess then
        // ignores.
        if(response.getJsonObject()==null){
			mActivity.backView();
			return null;
        }else{
            // The user data under "user" is parsed, the reply cookies are applied, and a token
            // info is built with the masked phone.
            UserJsonInfo loginJsonInfo = new UserJsonInfo("user");
            loginJsonInfo.from(response.getOriginalData());
            loginJsonInfo.updateUserCookie(response.getCookies());
            return loginJsonInfo.toUserTokenInfo(MobileMaskUtil.mask(newPhone));
        }
    }

    private final void handleSavePwdSuccess(RpcResponseInfo response){
        onSuccess(handleFindPwdResult(mCountryCode + mPhone, response));
    }

    private void onSuccess(UserTokenInfo info) {

        if (info == null) {
            return;
        }
		// The "+86" country code records "default_360" as the last login platform; any other code
		// records "PhonePwd".
		if ("+86".equals(mCountryCode))
			new LastLoginPlatformSaver(mActivity).saveData("default_360");
		else
			new LastLoginPlatformSaver(mActivity).saveData("PhonePwd");

        // The phone and country are saved so a later phone login can prefill them.
        if (mPhoneLastLoginSaver != null)
            mPhoneLastLoginSaver.saveData(new SavedMobileModel(mPhone, mCountry));

        //先让外部处理登录结果,若外部没处理
        if (mAccountListener != null && mAccountListener.handleLoginSuccess(mActivity, info)) {
        } else {
            mActivity.handleLoginSuccess(info);
        }
    }

    private final void handleSavePwdError(int errorType, int errorCode, String errorMsg) {
        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
    }

    private void handleSendSmsCodeError(int errorType, int errorCode, String errorMsg) {
		// For these two codes the server message is replaced with a localized string, which is
		// still passed through ErrorMessageManager like any other error.
		if (errorCode == 1660 || errorCode == 1105)
			errorMsg = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_valid_phone);
		ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
    }

    /**
     * Adds the errdetail block of a checkAccount reply to the standard RPC fields.
     */
    public class CheckAccountResponseInfo extends RpcResponseInfo {
		public ErrorDetail mErrorDetail;

		@Override
		public void from(JSONObject data) {
			super.from(data);
			// An ErrorDetail is always created, even when errdetail is missing, so mErrorDetail is
			// non-null after parsing.
			mErrorDetail = new ErrorDetail();
			mErrorDetail.from(data.optJSONObject("errdetail"));
		}
	}

	public class ErrorDetail {
		private String jumpTo;
		private String title;

		/**
		 * A null object leaves both fields null; with an object, optString gives an empty string
		 * for any missing key.
		 */
		public void from(JSONObject data) {
			if (data != null) {
				jumpTo = data.optString("jump_to");
				title = data.optString("title");
			}
		}
	}
}
