/*
 * Runs a two-stage screen for changing the login email. In the first stage the user asks for a
 * code to the current login email and submits it. In the second stage the user enters a new email,
 * asks for a code there and submits it to make the change. The view supplies input and the click
 * callbacks set in onResume, and the presenter sends requests through SendEmsCode,
 * SettingCheckSecWay and SettingModifyEmail, reacting in its listener fields. mIsVerify picks the
 * stage and flips only when the check succeeds. When the server asks for a captcha, an image
 * captcha is fetched or a slider page is opened, and the code request is retried.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.settings.SettingCheckSecWay;
import com.qihoo360.accounts.ui.base.settings.SettingModifyEmail;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IModifyEmailView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

public class ModifyEmailPresenter extends AbsBasePresenter<IModifyEmailView> {
	
	/**
	 * Operation name passed to checkByType in the first stage, together with mVType.
	 */
	private static final String sensop = "modifyLoginEmail";
	
	private final static String TAG = "FindPwdPresenter";
	private final static String mVType = "loginEmail";
	private final int REQUEST_MODIFY_PWD = 241;

	/**
	 * Starts as the email from the launch extras. In the second stage it is replaced by each
	 * address a code is sent to, and that value is returned to the caller on success.
	 */
	private String mEmail;
	/**
	 * The query and time signs from the extras are sent with every request.
	 */
	private String mQuerySign;
	private String mTimeSign;
	private String mQid;
	private String mHeadType;
	private String mUserInfoFields;
	private SendEmsCode mSendEmsCode = null;
	private AccountCustomDialog mSendEmsCodeDialog;
	private AccountCustomDialog mLoadingDialog;
	/**
	 * Set while a code request is in flight so repeated taps are ignored. Every listener callback
	 * and the dialog timeout clear it.
	 */
	private boolean mSendEmsCodePending = false;
	/**
	 * Last address a code was requested for in the second stage. It is compared case-insensitively
	 * to decide whether mVerifyTicket still applies.
	 */
	private String mOldEmail = "";
	/**
	 * Token and vd come back from the slider page. They are used by the next send only, and every
	 * send response clears them.
	 */
	private String mToken;
	private String mVerifyData;
	private CaptchaData mCaptcha = null;
	private boolean mCaptchaPending = false;
	/**
	 * True in the first stage (checking the current email), false in the second (setting a new
	 * one).
	 */
	private boolean mIsVerify = true;
	/**
	 * Ticket from the last successful send. It is reused on later sends to the same address
	 * instead of a captcha.
	 */
	private String mVerifyTicket = null;
	public final static String mAppId = "YOUR_APP_ID";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 1 from request 241 also closes this screen after a 200 ms delay, passing the
		// same result and data on.
		if (requestCode == REQUEST_MODIFY_PWD && resultCode == 1) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mActivity.exitForBack(resultCode, data);
				}
			}, 200);
			
		}

		// Result of the slider captcha page
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
			// Storing both values and retrying at once makes doCommandSendEmsCode take its slider
			// branch, because both are now non-empty.
			mToken = data.getStringExtra("token");
			mVerifyData = data.getStringExtra("vd");
			doCommandSendEmsCode();
		}
	}

	@Override
	public void onCreate(Bundle extra) {
		super.onCreate(extra);
		mEmail = extra.getString("qihoo_account_verify_email");
		mQuerySign = extra.getString("qihoo_account_q");
		mTimeSign = extra.getString("qihoo_account_t");
		mQid = extra.getString("qihoo_account_qid");
		mHeadType = extra.getString("user_head_icon_size");
		// Missing or empty extras fall back to "s" and a fixed field list.
		if (TextUtils.isEmpty(mHeadType)) {
			mHeadType = "s";
		}
		mUserInfoFields = extra.getString("user_info_fields");
		if (TextUtils.isEmpty(mUserInfoFields)) {
			mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
		}
		mView.setEmail(mEmail);
	}

	@Override
	public void onDestroy() {
		CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
		CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
		SmsObserverUtil.clearCountDownTimer();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The callbacks are set again on every resume, so the view always calls into this
		// presenter.
		mView.setSendEmailSmsListener(new UserActionCallback() {
			@Override
			public void call() {
				doCommandSendEmsCode();
			}
		});
		mView.setOnTitleBarBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View sender) {
				mActivity.backView();
			}
		});
		mView.setResetEmailListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doResetEmail();
			}
		});
	}

	private void closeSendSmsCodeDialog() {
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
	}

	private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

		@Override
		public void onTimeout(Dialog dialog) {
			dialog.dismiss();
		}
	};

	private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

		@Override
		public void onTimeout(Dialog dialog) {
			// Clearing the flag on timeout lets the user send again even if the first request
			// still answers later.
			mSendEmsCodePending = false;
			dialog.dismiss();

		}
	};

	private void doCommandSendEmsCode() {
		KeyboardUtil.hideSoftInput(mActivity);

		if (mSendEmsCodePending) {
			return;
		}

		// Only the second stage reads and checks the typed address. The first stage passes null as
		// the email with condition "1".
		if (!mIsVerify) {
			mEmail = mView.getCurrentEmail();
			if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
				return;
			}
			
			if (!mEmail.equalsIgnoreCase(mOldEmail)) {
				mOldEmail = mEmail;
				mVerifyTicket = null;
			}
		}

		String captchaValue = "";
		if (mCaptcha != null) {
			captchaValue = mView.getCaptcha();
		}
		// The captcha session value is sent only when a captcha has been loaded and the user typed
		// an answer, so the two go together or both are empty.
		String sc = (mCaptcha != null && !TextUtils.isEmpty(captchaValue)) ? mCaptcha.sc : "";

		mSendEmsCodePending = true;

		mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mSendEmsCodeTimeOutListener);
		mSendEmsCode = new SendEmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance()).listener(mSendEmsCodeListener).method("CommonAccount.sendCodeByEmail").condition(mIsVerify ? "1" : "2").build();
		// Slider results take priority, then a stored ticket, then the image captcha (possibly
		// empty). The mAppId check passes whenever that constant is non-empty.
		if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVerifyData) && !TextUtils.isEmpty(mAppId)) {
			mSendEmsCode.send(mIsVerify ? null : mEmail, mQuerySign, mTimeSign, mVerifyData, mToken, mAppId, mVerifyTicket);
		} else if (mVerifyTicket != null) {
			mSendEmsCode.send(mIsVerify ? null : mEmail, mQuerySign, mTimeSign, null, null, mVerifyTicket);
		} else {
			mSendEmsCode.send(mIsVerify ? null : mEmail, mQuerySign, mTimeSign, sc, captchaValue, null);
			
		}
	}

	private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {

		@Override
		public void onEmsCodeError(int errorType, int errorCode, String errorMsg) {
			mSendEmsCodePending = false;
			ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
			closeSendSmsCodeDialog();
			// Each response clears the slider data so a used token is never sent twice.
			mVerifyData = "";
			mToken = "";
		}

		@Override
		public void onEmsCodeNeedCaptcha() {
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();
			ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
			// Fetching an image captcha makes the next send carry its sc and answer.
			doCommandCaptcha();
			
			mVerifyData = "";
			mToken = "";
		}

		@Override
		public void onEmsCodeNeedSlide() {
			mVerifyData = "";
			mToken = "";
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();
			// Opens the slider page, and its result resumes the send through onActivityResult.
			doCommandSliderCaptcha();
		}

		@Override
		public void onEmsCodeSuccess(EmsResultInfo info) {
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();
			ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
			mView.showSendSmsCountDown120s();
			// Keeping the ticket lets a resend to the same address skip the captcha.
			mVerifyTicket = info.vt;
			
			mVerifyData = "";
			mToken = "";
			
		}

		@Override
		public void onEmsCodeWrongCaptcha() {
			mSendEmsCodePending = false;
			closeSendSmsCodeDialog();
			doCommandCaptcha();
			ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
			
			mVerifyData = "";
			mToken = "";
		}
	};

	private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {

		@Override
		public void onCaptchaSuccess(CaptchaData data) {
			mCaptchaPending = false;
			handleCaptchaSuccess(data);
		}

		@Override
		public void onCaptchaError(int type, int code, String msg) {
			mCaptchaPending = false;
			handleCaptchaError(code);
		}

		@Override
		public void onCaptchaError(int error) {
			mCaptchaPending = false;
			handleCaptchaError(error);
		}
	};

	private final void doCommandCaptcha() {
		// Guards against overlapping captcha fetches. The listener clears the flag on success or
		// error.
		if (mCaptchaPending) {
			return;
		}
		mCaptchaPending = true;
		Captcha captcha = new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener);
		captcha.getCaptcha();
	}

	private final void doCommandSliderCaptcha() {
		// The page gets the app id plus the signs and qid and answers with request code 10000.
		Intent compIntent = new Intent(mActivity, CaptchaWebViewActivity.class);
		compIntent.putExtra("app_id", mAppId);
		compIntent.putExtra("url", "");
		compIntent.putExtra("Q", mQuerySign);
		compIntent.putExtra("T", mTimeSign);
		compIntent.putExtra("qid", mQid);
		mActivity.startActivityForView(this, compIntent, 10000);
	}

	private final void handleCaptchaError(int error) {
		String s = ErrorMessageManager.getErrorMessage(mActivity, 10002, error, "");
		ToastManager.getInstance().showToast(mActivity, s);
	}

	private final void handleCaptchaSuccess(CaptchaData captchaData) {
		mCaptcha = captchaData;
		byte[] bytes = captchaData.bytes;
		// Any failure here is caught, including a null bitmap when the bytes can't be decoded. The
		// captcha is then not shown, though mCaptcha already holds the new data.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			bitmap.setDensity(240);
			// The refresh callback fetches a new captcha through the same pending guard.
			mView.showCaptcha(bitmap, new UserActionCallback() {
				@Override
				public void call() {
					doCommandCaptcha();
				}
			});
		} catch (Throwable e) {
		}
	}
	
	private final void doResetEmail() {
		KeyboardUtil.hideSoftInput(mActivity);

		if (mView == null) {
			return;
		}
		
		// The captcha answer is checked only when the view shows a captcha field and one has been
		// loaded.
		if (mView.isCaptchaVisiable()) {
			String captcha = "";
			if (mCaptcha != null) {
				captcha = mView.getCaptcha();
			}
			if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
				return;
			}
		}

		// Both stages need a well-formed email code before any request is made.
		String emailcode = mView.getEmailSmsCode();
		if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, emailcode)) {
			return;
		}
		if (mIsVerify) {
			SettingCheckSecWay setting = new SettingCheckSecWay.Builder(mActivity).listener(mCheckSecWayListener).build();
			setting.checkByType(mQuerySign, mTimeSign, sensop, mVType, emailcode);
		} else {
			// The address is read and checked again here, so the one sent to modifyEmail is what
			// is typed now.
			String email = mView.getCurrentEmail();
			if (!AccountCheckUtil.isEmailValid(mActivity, email)) {
				return;
			}
			
			SettingModifyEmail modify = new SettingModifyEmail.Builder(mActivity).listener(mModifyEmailListener).build();
			modify.modifyEmail(mQuerySign, mTimeSign, email, emailcode);
		}
	}
	
	/**
	 * Handles the first-stage check. onStart and onError show and close the loading dialog and
	 * lock and unlock the button.
	 */
	private SettingCheckSecWay.ICheckSecWayListener mCheckSecWayListener = new SettingCheckSecWay.ICheckSecWayListener() {

		@Override
		public void onError(int errType, int errCode, String errMsg, RpcResponseInfo infos) {
			CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
			ToastManager.getInstance().showToast(mActivity, errMsg);
			mView.setBtnEnable(true);
		}

		@Override
		public void onStart() {
			mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14, mLoadingTimeOutListener);
			mView.setBtnEnable(false);
		}

		@Override
		public void onSuccess(RpcResponseInfo infos) {
			CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
			SmsObserverUtil.clearCountDownTimer();
			mView.resetUI();
			mView.setBtnEnable(true);
			// Switching to the second stage makes the next send and submit use the typed new
			// address. resetUI and the cleared timer let a new code be requested at once.
			mIsVerify = false;
		}
	};
	
	private SettingModifyEmail.IModifyEmailListener mModifyEmailListener = new SettingModifyEmail.IModifyEmailListener() {

		@Override
		public void onError(int errType, int errCode, String errMsg, RpcResponseInfo infos) {
			CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
			ToastManager.getInstance().showToast(mActivity, errMsg);
			mView.setBtnEnable(true);
		}

		@Override
		public void onStart() {
			mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 14, mLoadingTimeOutListener);
			mView.setBtnEnable(false);
		}

		@Override
		public void onSuccess(String Q, String SIG) {
			CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
			SmsObserverUtil.clearCountDownTimer();
			mView.setBtnEnable(true);
			ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_setting_toast_modify_success));
			// The new signs and mEmail are returned to the caller with RESULT_OK. mEmail holds the
			// address the last code was sent to.
			Intent data = new Intent();
			data.putExtra("qihoo_accounts_setting_q", Q);
			data.putExtra("qihoo_accounts_setting_t", SIG);
			data.putExtra("qihoo_account_setting_loginemail", mEmail);
			mActivity.exitForBack(Activity.RESULT_OK, data);
		}
	};
}
