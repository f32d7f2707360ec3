/*
 * Drives the screen where a user signing in through an open platform must add an email address.
 * The screen sends an email verification code, then submits the email and code with the platform
 * access token and openid to CommonAccount.oauthLoginNew. onCreate reads these values, the field
 * list and any saved captcha or verify-token state from its bundle, and wires the view's send and
 * submit callbacks. When the server asks for a captcha, the send path switches to a captcha view
 * or a slider activity, and a slider result triggers another send. Pending flags and loading
 * dialogs block duplicate requests; the dialogs close on callback, on timeout or in onDestroy.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoEmailView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 开放平台第一次登录/或者未设置邮箱要填写邮箱
 */
public class CompleteUserInfoEmailPresenter extends BaseLoginPresenter<ICompleteUserInfoEmailView> {
	/**
	 * Request code: when a result with this code arrives, onActivityResult restarts the countdown
	 * on the view.
	 */
	public static final int REQUEST_COMPLETEINFO = 15;
	public static final String mAppId = "YOUR_APP_ID";
	/**
	 * Bundle keys written by generateArgs; onCreate reads the token, openid and platform keys
	 * back.
	 */
	private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
	private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
	private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";
	private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";
	/**
	 * Defaults for the head_type and fields parameters; onCreate overwrites them and falls back to
	 * the same values when the bundle has none.
	 */
	private String mHeadType = "s";
	private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";

	/**
	 * Address the last code was requested for; doCommandSendAgain compares it case-insensitively
	 * so that switching addresses discards mVerifyToken.
	 */
	private String mOldEmail = "";
	private Country mCountry;
	private String mEmail = "";
	private String mAccessToken;
	private String mOpenId;
	private String mPlatformName;

	/**
	 * Slider captcha parameters from the bundle, forwarded unchanged to CaptchaWebViewActivity.
	 */
	private String mSliderQ;
	private String mQid;
	private String mSliderT;

	/**
	 * Copy of mEmail taken when the submit request is built; the success handler uses it for the
	 * login email and the display name.
	 */
	private String mSetUserEmail;

	/**
	 * mToken and mVerifyData come from a slider result, and every send callback clears them, so
	 * each slider result serves one send. mVerifyToken comes from a successful send and is reused
	 * for resends.
	 */
	private String mToken;
	private String mVerifyData;
	private String mVerifyToken;

	private LoginResultInterceptor mLoginResultInterceptor;

	/**
	 * Captcha values from the bundle, used only by the last fallback send.
	 */
	private String mCaptchaUC;
	private String mCaptchaSC;

	/**
	 * True from the moment a send starts until closeSendDialog runs or the dialog times out; a
	 * second tap in between is ignored.
	 */
	private boolean mSendAgainPending;
	private AccountCustomDialog mSendAgainDialog;
	/**
	 * Builds the bundle that onCreate later reads.
	 */
	public static Bundle generateArgs(String access_token, String openId,
			boolean must_set_info, String platformname) {
		Bundle args = new Bundle();
		args.putString(KEY_ACCESS_TOKEN, access_token);
		args.putString(KEY_OPEN_ID, openId);
		args.putString(KEY_PLATFORM_NAME, platformname);
		args.putBoolean(KEY_MUST_SET_INFO, must_set_info);
		return args;
	}
	/**
	 * On timeout, the send dialog is dismissed and the pending flag is cleared so the user can
	 * retry.
	 */
	private final AccountCustomDialog.ITimeoutListener mSendAgainDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
		public void onTimeout(Dialog dialog) {
			dialog.dismiss();
			mSendAgainPending = false;
		}
	};

	private final int ERROR_ACCOUNT_EXIST = 1037;

	private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
		public void onTimeout(Dialog dialog) {
			dialog.dismiss();
			mSetUserInfoPending = false;
		}
	};

	/**
	 * Callback for the oauthLoginNew submit; on error it closes the dialog and delegates to
	 * handleLoginError.
	 */
	private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {
		public void onRpcError(int error, int subcode, String rt_msg,
				RpcResponseInfo responseinfo) {
			closeSetUserInfoDialog();
			handleLoginError(error, subcode, rt_msg, null, 0);
		}

		public void onRpcSuccess(RpcResponseInfo responseinfo) {
			mSetUserInfoPending = false;
			RpcAuthInfo ai = (RpcAuthInfo) responseinfo;
			// The returned user info is treated as a finished login only when the response carries
			// no access token; otherwise only the dialog is closed.
			if(TextUtils.isEmpty(ai.getAccessToken())) {
				UserTokenInfo info = ai.getUserInfo();
				// The display name is filled from nickname, or username when nickname is empty,
				// only when no email was submitted; otherwise it is the submitted email.
				info.u = TextUtils.isEmpty(mSetUserEmail) ? (TextUtils.isEmpty(info.mNickname) ? info.mUsername : info.mNickname) : mSetUserEmail;
				info.mLoginEmail = mSetUserEmail;
				info.mPlatformName = mPlatformName;
				// The platform name is stored as the last login platform before the result is
				// handed on.
				LastLoginPlatformSaver lastLoginPlatform = new LastLoginPlatformSaver(mActivity);
				lastLoginPlatform.saveData(mPlatformName);
				// The interceptor is created on first success and reused afterwards.
				if(null==mLoginResultInterceptor) {
					mLoginResultInterceptor = new LoginResultInterceptor(mActivity,CompleteUserInfoEmailPresenter.this);
				}
				mLoginResultInterceptor.dealLoginResult(info);
			} else {
				closeSetUserInfoDialog();
			}

		}
	};

	/**
	 * Every branch closes the send dialog and clears mToken and mVerifyData, so a slider token is
	 * never sent twice.
	 */
	private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {

		public void onEmsCodeError(int error, int subcode, String rt_msg) {
			closeSendDialog();
			ToastManager.getInstance().showToast(
					mActivity,
					ErrorMessageManager.getErrorMessage(mActivity, error,
							subcode, rt_msg));
			mVerifyData = "";
			mToken = "";
		}

		// The server wants an image captcha: the captcha view opens for the current address.
		public void onEmsCodeNeedCaptcha() {
			closeSendDialog();
			startCaptchaVerifyFragment(mEmail);
			mVerifyData = "";
			mToken = "";
		}

		// The server wants a slider: the slider activity starts, and its result comes back through
		// onActivityResult.
		public void onEmsCodeNeedSlide() {
			mVerifyData = "";
			mToken = "";
			closeSendDialog();
			doCommandSliderCaptcha();

		}

		public void onEmsCodeSuccess(EmsResultInfo resultInfo) {
			closeSendDialog();
			ToastManager.getInstance().showToast(
					mActivity,
					ResourceReadUtils.getString(mActivity,
							R.string.qihoo_accounts_toast_ems_send_success));
			final ICompleteUserInfoEmailView v = mView;
			if (null != v) {
				v.showSmsCountdown();
			}
			// The verify token is kept so later resends to the same address can pass it.
			mVerifyToken = resultInfo.vt;
			mVerifyData = "";
			mToken = "";
		}

		public void onEmsCodeWrongCaptcha() {
			closeSendDialog();
			startCaptchaVerifyFragment(mEmail);
			ToastManager.getInstance()
					.showToast(
							mActivity,
							ResourceReadUtils
									.getString(
											mActivity,
											R.string.qihoo_accounts_login_error_captcha));
			mVerifyData = "";
			mToken = "";
		}

	};
	/**
	 * Clears the send flag before closing so that a new send can start even while the dialog
	 * closes.
	 */
	private final void closeSendDialog() {
		mSendAgainPending = false;
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendAgainDialog);
	}
	private boolean mSetUserInfoPending;

	private AccountCustomDialog mSetUserInfoDialog;

	/**
	 * Checks run in order: view present, no send pending, valid email. Only when all pass is the
	 * flag set and the loading dialog shown, so any failed check leaves no dialog behind.
	 */
	private void doCommandSendAgain() {
		KeyboardUtil.hideSoftInput(mActivity);
		final ICompleteUserInfoEmailView v = mView;
		if (null == v) {
		    return;
        }

		if (mSendAgainPending) {
			return;
		}
		if(!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
			return;
		}

		mSendAgainPending = true;
		mSendAgainDialog = LoadingDialogManager.getInstance().showDoingDialog(
				mActivity,
				5,
				mSendAgainDialogTimeoutListener);

        final SendEmsCode sendEmsCode = new SendEmsCode.Builder(mActivity).clientAuthKey(
                ClientAuthKey.getInstance()).method("CommonAccount.sendCodeByEmail")
                .condition("0")
                .listener(mSendEmsCodeListener).build();
        // a changed email address invalidates the previous verify token
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVerifyToken = null;
        }
        // Picks the send variant. With both slider values present, it sends them with the app id
        // and verify token. Otherwise it sends the verify token alone if one exists, and failing
        // that the bundle captcha values. For example, right after a slider result the first
        // branch runs, and the callback then clears both values, so the next tap uses the verify
        // token.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVerifyData) && !TextUtils.isEmpty(mAppId)) {
            sendEmsCode.send(mEmail, null, null, mVerifyData, mToken, mAppId, mVerifyToken);
        } else if (mVerifyToken != null) {
            sendEmsCode.send(mEmail, null, null, null, null, mVerifyToken);
        } else {
            sendEmsCode.send(mEmail, null, null, mCaptchaSC, mCaptchaUC, null);
        }

	}

    /**
     * Request code 10000 must match the check in onActivityResult.
     */
    private final void doCommandSliderCaptcha() {
        final Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mSliderQ);
        intent.putExtra("T", mSliderT);
        intent.putExtra("qid", mQid);
        mActivity.startActivityForView(this, intent, 10000);
    }


	/**
	 * The parser yields an RpcAuthInfo only when from(json) succeeds, and null otherwise.
	 */
	private void doRealSetUserInfo(Map<String, String> param) {
		final QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(),
				mSetUserInfoListener);
		mSetUserEmail = mEmail;
		rpc.request("CommonAccount.oauthLoginNew", param, null, null,
				new QucRpc.RpcParserListener() {

					public RpcResponseInfo parser(String json) {
						RpcAuthInfo ai = new RpcAuthInfo();
						if (ai.from(json)) {
							return ai;
						}
						return null;
					}
				});

	}

	/**
	 * With skip_fill "0", the email and the code typed into the view must both pass validation;
	 * any failure returns before the dialog or request. Other values submit without an email. The
	 * view callback passes only "0".
	 */
	private void doSetUserInfo(String skip_fill) {

		KeyboardUtil.hideSoftInput(mActivity);
		final ICompleteUserInfoEmailView v = mView;
		if (null == v) {
		    return;
        }
		if (mSetUserInfoPending) {
			return;
		}
		String emailPhoneCode = "";
		final Map<String,String> param = new HashMap<String,String>();
		param.put("platform", mPlatformName);
		param.put("skip_fill", skip_fill);
		param.put("access_token", mAccessToken);
		param.put("openid", mOpenId);
		param.put("head_type", mHeadType);
		param.put("fields", mFields);
		if (skip_fill.equals("0")) {
			if (!AccountCheckUtil.isEmailValid(mActivity,  mEmail)) {
				return;
			}
			emailPhoneCode = v.getEmailSmsCode();
			if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, emailPhoneCode)) {
				return;
			}
			param.put("email", mEmail);
			param.put("emailcode", emailPhoneCode);
		}
		// The dialog and pending flag are set before the request so that a quick second submit is
		// rejected.
		showSetUserInfoDialog();
		doRealSetUserInfo(param);
	}

	/**
	 * Connects the view's send-code and submit actions to this presenter.
	 */
	private void initView() {
		mView.setSendSmsCodeListener(new UserActionCallback() {
			@Override
			public void call() {
				doCommandSendAgain();
			}
		});

		mView.setCompleteUserInfoListener(new UserActionCallback() {
			@Override
			public void call() {
				doSetUserInfo("0");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_COMPLETEINFO) {
			if (null != mView) {
				mView.showSmsCountdown();
			}
		}
		// Result code -1 is Activity.RESULT_OK. The slider token and data are stored and sent at
		// once, so the first branch of the send choice applies.
		if(requestCode == 10000 && resultCode == -1)
		{
            mToken = data.getStringExtra("token");
            mVerifyData = data.getStringExtra("vd");
            doCommandSendAgain();
		}
	}

	/**
	 * The bundle given here carries the arguments built by generateArgs plus the optional extra
	 * keys read below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCountry = CountrySelectUtil.getDefaultCountry(mActivity);

		initView();
		mAccessToken = savedInstanceState.getString(KEY_ACCESS_TOKEN);
		mOpenId = savedInstanceState.getString(KEY_OPEN_ID);
		mPlatformName = savedInstanceState.getString(KEY_PLATFORM_NAME);
		
		mHeadType = savedInstanceState.getString("user_head_icon_size");
		if(TextUtils.isEmpty(mHeadType)) {
			mHeadType = "s";
		}
		
		// The field list falls back from oauth_user_info_fields to user_info_fields, and then to
		// the built-in default.
		mFields = savedInstanceState.getString("oauth_user_info_fields");
		if(TextUtils.isEmpty(mFields)) {
			mFields = savedInstanceState.getString("user_info_fields");
		}
		
		if(TextUtils.isEmpty(mFields)) {
			mFields = "qid,username,nickname,loginemail,head_pic,mobile";
		}
		mEmail = savedInstanceState.getString("key.email", "");
		// Seeding mOldEmail with the incoming email keeps a verify token from the bundle valid for
		// the first send.
		mOldEmail = mEmail;
		mCaptchaUC = savedInstanceState.getString("key.sms.captcha_uc");
		mCaptchaSC = savedInstanceState.getString("key.sms.captcha_sc");
		mVerifyToken  = savedInstanceState.getString("key.sms.vt");
		// The countdown starts as soon as the screen is created.
		mView.showSmsCountdown();
        mQid = savedInstanceState.getString("qihoo_account_qid");
        mSliderQ = savedInstanceState.getString("qihoo_account_q");
        mSliderT = savedInstanceState.getString("qihoo_account_t");
	}

	@Override
	public void onDestroy() {
		// Both loading dialogs are closed so none outlives the screen.
		CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
		CloseDialogUtil.closeDialogsOnDestroy(mSendAgainDialog);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Opens the captcha view in complete-email mode, with the email source flag on and voice
	 * disabled.
	 */
	private void startCaptchaVerifyFragment(String email) {
		Bundle bundle = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, email);
		bundle.putBoolean("key.source.verify", true);
		bundle.putBoolean("key.need.voice", false);
		bundle.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETEEMAIL.name());
		mView.showCaptchaView(bundle);
	}
	
	/**
	 * Clears the submit flag and closes the loading dialog; it runs on error and on a success that
	 * carries an access token.
	 */
	public void closeSetUserInfoDialog() {
		mSetUserInfoPending = false;
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);

	}

	/**
	 * Sets the submit flag and shows the loading dialog whose timeout listener clears that flag
	 * again.
	 */
	public void showSetUserInfoDialog() {
		mSetUserInfoPending = true;
		mSetUserInfoDialog = LoadingDialogManager.getInstance()
				.showDoingDialog(
						mActivity,
						9,
						mSetUserInfoTimeoutListener);
	}


}
