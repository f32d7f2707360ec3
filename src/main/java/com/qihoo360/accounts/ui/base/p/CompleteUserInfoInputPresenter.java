/*
 * Runs the screen that finishes a third-party (OAuth) login by optionally attaching a phone number
 * to the account. The user can skip, or enter a number and request an SMS code; a send may first
 * need an image captcha or a slider captcha before it succeeds. A successful send stores a
 * verification ticket and opens the code entry view. The profile request sends the OAuth
 * credentials, the number and the ticket, and passes the returned user info to the login result
 * handling. Two pending flags, each paired with a loading dialog, block duplicate requests;
 * onCreate must run first, since it loads the arguments and the default country.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

public class CompleteUserInfoInputPresenter
		extends
		BaseLoginPresenter<ICompleteUserInfoInputView> {

	
	public static final String mAppId = "YOUR_APP_ID";

	/**
	 * Bundle keys written by generateArgs and read back in onCreate from the same bundle.
	 */
	private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
	private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
	private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";
	private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";

	/**
	 * OAuth credentials of the third-party login, copied from the arguments in onCreate and sent
	 * unchanged with every profile request.
	 */
	private String mAccessToken;
	private String mOpenId;
	private String mPlatformName;
	/**
	 * Only read in onCreate, where the value "2" hides the skip button.
	 */
	private String mSkipFill;

	/**
	 * Defaults used until onCreate reads the arguments; onCreate reapplies the same values when
	 * the arguments leave them empty.
	 */
	private String mHeadType = "s";
	private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";

	/**
	 * Starts as the default country and is replaced only by a country-picker result when overseas
	 * numbers are supported; its code prefixes the phone number in every request.
	 */
	private Country mCountry;
	/**
	 * Each flag stays set while its request is in flight, so repeated taps are ignored; it is
	 * cleared by the dialog timeout or by the close methods.
	 */
	private boolean mSendAgainPending;
	private boolean mSetUserInfoPending;

	private AccountCustomDialog mSendAgainDialog;
	/**
	 * Verification ticket from a successful SMS send; it is passed back on the next send and added
	 * to the profile request, and reset to null when the full number changes.
	 */
	private String mVt;
	/**
	 * Country code plus number of the last send, used to detect a changed number.
	 */
	private String mOldPhoneNumber;
	private AccountCustomDialog mSetUserInfoDialog;

	private String mSetUserPhoneNumber;
	/**
	 * Slider captcha results from onActivityResult; once both are set, SMS sends use the overload
	 * that carries them.
	 */
	private String mToken;

	private String mVd;

	/**
	 * Created lazily on the first successful profile request and reused afterwards.
	 */
	private LoginResultInterceptor mLoginResultInterceptor;

	/**
	 * Dismisses the dialog and clears the pending flag, so a new send can start even if no
	 * callback ever arrives.
	 */
	private final AccountCustomDialog.ITimeoutListener mSendAgainDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

		@Override
		public void onTimeout(final Dialog dialog) {
			dialog.dismiss();
			mSendAgainPending = false;
		}
	};

	private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

		@Override
		public void onTimeout(final Dialog dialog) {
			dialog.dismiss();
			mSetUserInfoPending = false;
		}
	};

	private final int ERROR_ACCOUNT_EXIST = 1037;
	/**
	 * Result of the oauthLoginNew call; errors close the dialog and go to handleLoginError from
	 * the base presenter.
	 */
	private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {

		@Override
		public void onRpcError(final int what, final int statusCode, final String message, final RpcResponseInfo respInfo) {
			closeSetUserInfoDialog();

			handleLoginError(what, statusCode, message, null, 0);
		}

		@Override
		public void onRpcSuccess(final RpcResponseInfo respInfo) {
			// Only the flag is cleared here; the loading dialog stays open while the login result
			// is processed, except in the branch below where it is closed.
			mSetUserInfoPending = false;

			final RpcAuthInfo result = (RpcAuthInfo) respInfo;
			if (TextUtils.isEmpty(result.getAccessToken())) {
				final UserTokenInfo userTokenInfo = result.getUserInfo();

				// Display name: the masked country code plus number when a phone was submitted,
				// otherwise the nickname, falling back to the username when the nickname is empty.
				final String phoneNumber = MobileMaskUtil.mask(mView.getCountryCode() + mSetUserPhoneNumber);
				userTokenInfo.u = TextUtils
						.isEmpty(mSetUserPhoneNumber) ? TextUtils.isEmpty(userTokenInfo.mNickname) ? userTokenInfo.mUsername : userTokenInfo.mNickname : phoneNumber;
				userTokenInfo.mPlatformName = mPlatformName;

				// Remembers this platform as the last one used for login.
				new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);

				if (mLoginResultInterceptor == null) {
					mLoginResultInterceptor = new LoginResultInterceptor(mActivity, CompleteUserInfoInputPresenter.this);
				}
				mLoginResultInterceptor.dealLoginResult(userTokenInfo);
			} else {
				closeSetUserInfoDialog();
			}
		}
	};

	/**
	 * Outcome of an SMS send; each branch first closes the loading dialog.
	 */
	private final ISendSmsCodeListener mSendSmsCodeListener = new ISendSmsCodeListener() {

		@Override
		public void onSmsCodeError(final int what, final int statusCode, final String message) {
			closeSendDialog();

			ToastManager.getInstance()
					.showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, what, statusCode, message));
		}

		@Override
		public void onSmsCodeNeedCaptcha() {
			closeSendDialog();
			startCaptchaFragment(mCountry, mView.getPhoneNumber());
		}

		@Override
		public void onSmsCodeNeedSlideCaptcha() {
			closeSendDialog();
			doCommandSliderCaptcha();
		}

		@Override
		public void onSmsCodeSuccess(final DownSmsResultInfo result) {

			closeSendDialog();

            ToastManager.getInstance()
					.showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));

			// Kept so doSetUserInfo and the next resend carry the ticket.
			mVt = result.vt;

			startVerifyFragment(mCountry, mView.getPhoneNumber());

		}

		@Override
		public void onSmsCodeWrongCaptcha() {
			closeSendDialog();


			ToastManager.getInstance()
					.showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
			// A wrong captcha reopens the captcha view with the same country and number.
			startCaptchaFragment(mCountry, mView.getPhoneNumber());
		}
	};
	/**
	 * Read from the arguments; without it a country-picker result is ignored.
	 */
	private boolean mSupportOversea;
	/**
	 * Login values forwarded to the slider captcha activity.
	 */
	private String mQ;
	private String mT;
	private String mQid;

    private final void closeSendDialog() {
		mSendAgainPending = false;

		// Cancel dialog.
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendAgainDialog);
	}

	/**
	 * Sends an SMS code to the entered number; it does nothing without a view, while a send is
	 * pending, or when the number fails validation for the current country pattern.
	 */
	private void doCommandSendAgain() {
		KeyboardUtil.hideSoftInput(mActivity);
		if (mView == null) {
			return;
		}

		if (mSendAgainPending) {
			return;
		}

		final String phoneNumber = mView.getPhoneNumber();

		if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber, mView.getCountryCode(), mCountry.getPattern())) {
			return;
		}

		mSendAgainPending = true;
		mSendAgainDialog = LoadingDialogManager.getInstance()
				.showDoingDialog(mActivity, 4, mSendAgainDialogTimeoutListener);

		final SendSmsCode sendSmsCode = new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
				.smsScene("12")
				.condition("0")
				.listener(mSendSmsCodeListener)
				.build();
		final String countryCode = mCountry.getCountryCode();

		// The country code and the number are joined with no separator; if this string differs
		// from the last send, the stored ticket is dropped.
		final String phone = countryCode + phoneNumber;
		// A changed phone number invalidates the previous verification ticket
		if (TextUtils.isEmpty(mOldPhoneNumber) || !phone.equals(mOldPhoneNumber)) {
			mOldPhoneNumber = phone;
			mVt = null;
		}

		// Without both slider captcha values the plain send is used; after the slider captcha
		// completes, the token and vd are sent as well.
		if (TextUtils.isEmpty(mToken) ||
				TextUtils.isEmpty(mVd) ||
				TextUtils.isEmpty(mAppId)) {
			sendSmsCode.send(mOldPhoneNumber, mVt);
		} else {
			sendSmsCode.send(mOldPhoneNumber, mVd, mToken, mAppId, mVt);
		}
	}

	/**
	 * Opens the captcha web page with the login Q, T and qid; onActivityResult handles request
	 * code 10000 by storing token and vd and retrying the send.
	 */
	private final void doCommandSliderCaptcha() {
		Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
		intent.putExtra("app_id", mAppId);
		intent.putExtra("url", "");
		intent.putExtra("Q", mQ);
		intent.putExtra("T", mT);
		intent.putExtra("qid", mQid);
		// Request code 10000: slider captcha result
		mActivity.startActivityForView(this,
				intent,
				10000);
	}

	/**
	 * Issues the oauthLoginNew RPC with the assembled parameters; a response that RpcAuthInfo
	 * cannot parse becomes null from the parser.
	 */
	private void doRealSetUserInfo(final Map<String, String> params) {
		final QucRpc setUserInfoRpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), mSetUserInfoListener);
		// The number is captured here, at request time, because the success listener reads
		// mSetUserPhoneNumber later to build the masked display name; it is empty when the user
		// skipped.
		mSetUserPhoneNumber = params.containsKey("mobile") ? mView.getPhoneNumber() : "";
		setUserInfoRpc.request("CommonAccount.oauthLoginNew", params, null, null, new QucRpc.RpcParserListener() {
			@Override
			public RpcResponseInfo parser(final String response) {
				final RpcAuthInfo result = new RpcAuthInfo();
				if (result.from(response)) {
					return result;
				}

				return null;
			}
		});
	}

	/**
	 * Builds the profile request; skipFill "1" (the skip button) sends only the OAuth data, while
	 * "0" also validates and adds the number with its country code and, when present, the SMS
	 * ticket.
	 */
	private void doSetUserInfo(final String skipFill) {
		KeyboardUtil.hideSoftInput(mActivity);

		if (mView == null) {
			return;
		}

		if (mSetUserInfoPending) {
			return;
		}

		final Map<String, String> params = new HashMap();
		params.put("platform", mPlatformName);
		params.put("skip_fill", skipFill);
		params.put("access_token", mAccessToken);
		params.put("openid", mOpenId);
		params.put("head_type", mHeadType);
		params.put("fields", mFields);

		// An invalid number returns before any dialog is shown or flag is set.
		if (skipFill.equals("0")) {
			final String phoneNumber = mView.getPhoneNumber();

			if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber, mView.getCountryCode(), mCountry.getPattern())) {
				return;
			}

			params.put("mobile", mCountry.getCountryCode() + phoneNumber);
			if (!TextUtils.isEmpty(mVt)) {
				params.put("vt", mVt);
			}
		}

		// showSetUserInfoDialog sets the pending flag, so it runs before the request to block a
		// second tap.
		showSetUserInfoDialog();
		doRealSetUserInfo(params);
	}

	/**
	 * Packs the OAuth credentials, platform and must-set flag under the keys onCreate reads.
	 */
	public static Bundle generateArgs(final String accessToken, final String openId, final boolean mustSetInfo, final String platformName) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_ACCESS_TOKEN, accessToken);
		bundle.putString(KEY_OPEN_ID, openId);
		bundle.putString(KEY_PLATFORM_NAME, platformName);
		bundle.putBoolean(KEY_MUST_SET_INFO, mustSetInfo);
		return bundle;
	}

	/**
	 * Wires the view's three actions: skip, send code, and country selection.
	 */
	private void initView() {
		mView.setJumpClickListener(new UserActionCallback() {

			@Override
			public void call() {
				doSetUserInfo("1");
			}
		});

		mView.setSendSmsCodeListener(new UserActionCallback() {

			@Override
			public void call() {
				doCommandSendAgain();
			}
		});
		mView.setSelectCountryListener(new UserActionCallback() {
			//选择国家区号
			@Override
			public void call() {
				// Request code 17 is matched in onActivityResult to read the picked country.
				showView("qihoo_account_select_country", null, 17);
			}
		});
	}

	/**
	 * Builds captcha arguments for the complete-info flow with voice disabled; when the presenter
	 * has its own argument bundle, the captcha values are merged into it, overriding any shared
	 * keys, so the original arguments travel along.
	 */
	private void startCaptchaFragment(Country country, String phoneNumber) {
		final Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO,
				country,
				phoneNumber);
		args.putBoolean("key.need.voice", false);
		args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETESMS.name());

		if (mArgsBundle != null) {
			mArgsBundle.putAll(args);
			mView.showCaptchaView(mArgsBundle);
		}
		else {
			mView.showCaptchaView(args);
		}
	}

	/**
	 * Same merging as the captcha view, with the verify view as the target.
	 */
	private void startVerifyFragment(Country country, String phoneNumber) {
		final Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO,
				country,
				phoneNumber);

		if (mArgsBundle != null) {
			mArgsBundle.putAll(args);
			mView.showVerifyView(mArgsBundle);
		}
		else {
			mView.showVerifyView(args);
		}
	}

	/**
	 * Public so the login result handling can end the pending state after the success path leaves
	 * the dialog open.
	 */
	public void closeSetUserInfoDialog() {
		mSetUserInfoPending = false;

		// Cancel dialog.
		CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picked country is applied only when overseas numbers are supported.
		if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
			if (mSupportOversea) {
				mCountry = data.getParcelableExtra("data");
				mView.showCountry(mCountry.getCountryCode(), mCountry.getCountryName());
			}
		}
		// Successful slider captcha: store its token and vd and retry the send, which now uses the
		// captcha overload.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
			mToken = data.getStringExtra("token");
			mVd = data.getStringExtra("vd");

			doCommandSendAgain();
		}
	}

	/**
	 * Reads the arguments passed as savedInstanceState: OAuth credentials, head size and field
	 * list with fallbacks, skip-button visibility, overseas support and captcha login values.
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
		if (TextUtils.isEmpty(mHeadType)) {
			mHeadType = "s";
		}
		// The OAuth field list takes priority over the general one; the built-in list is used when
		// both are empty.
		mFields = savedInstanceState.getString("oauth_user_info_fields");
		if (TextUtils.isEmpty(mFields)) {
			mFields = savedInstanceState.getString("user_info_fields");
		}
		if (TextUtils.isEmpty(mFields)) {
			mFields = "qid,username,nickname,loginemail,head_pic,mobile";
		}
		mSkipFill = savedInstanceState.getString("socialize_login_set_userinfo");
		// The button is hidden when mSkipFill is "2" or the jump flag is false (default true);
		// must-set-info hides it regardless. Example: mSkipFill "1", no jump flag and must-set
		// false give VISIBLE.
		final int visibility = "2".equals(mSkipFill) || !savedInstanceState.getBoolean(CompleteUserInfoEnterPresenter.KEY_IS_SHOW_JUMP, true) ? View.GONE : View.VISIBLE;
		final int visibilityResult = !savedInstanceState.getBoolean(KEY_MUST_SET_INFO, false) ? visibility : View.GONE;
		mView.setJumpBtnVisibility(visibilityResult);

		mSupportOversea = savedInstanceState.getBoolean("support_oversea_type", false);

		mView.showCountrySelectView(mSupportOversea);

		mQid = savedInstanceState.getString("qihoo_account_qid");
		mQ = savedInstanceState.getString("qihoo_account_q");
		mT = savedInstanceState.getString("qihoo_account_t");
	}

	@Override
	public void onDestroy() {

        // Both dialogs are closed before the base class tears down.
        CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
		CloseDialogUtil.closeDialogsOnDestroy(mSendAgainDialog);

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sets the pending flag and shows the loading dialog whose timeout clears that flag.
	 */
	public void showSetUserInfoDialog() {
		mSetUserInfoPending = true;
		mSetUserInfoDialog = LoadingDialogManager.getInstance()
				.showDoingDialog(mActivity, 9, mSetUserInfoTimeoutListener);
	}
}
