/*
 * Runs the captcha step of a password login. The account, password and country arrive in the
 * argument bundle, and an image captcha is fetched as soon as the presenter is created. When the
 * view's send action fires, the login is submitted either with the typed captcha or with a token
 * and verify data returned by a slider captcha activity. Results come back on mLoginListener,
 * which closes the loading dialog, clears the slider pair, and then re-requests a captcha, opens
 * the slider page, shows dialogs, or hands success to a result interceptor. The interceptor
 * reports back through onSuccess and onError. The pending flags stop a second login or captcha
 * request from starting while one is still outstanding.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.base.common.DefaultLocalAccounts;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.EmailActiveHelper;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.QAccountInfoLocalManager;
import com.qihoo360.accounts.ui.base.tools.QihooMsecUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.base.tools.saver.SavedMobileModel;
import com.qihoo360.accounts.ui.base.v.ICaptchaVerifyView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import org.json.JSONObject;

/**
 * Also acts as the interceptor's result listener: dealLoginSuccess passes this presenter to the
 * interceptor it creates.
 */
public class PwdCaptchaVerifyPresenter extends AbsBasePresenter<ICaptchaVerifyView>
            implements LoginResultInterceptor.IDealResultListener{

	private final static String TAG = "PwdCaptchaVerifyPresenter";

	/**
	 * generateArgs writes these keys and onCreate reads them, so both must use the same strings or
	 * the arguments are lost.
	 */
	private static final String        EXTRA_KEY_USERNAME= "key.sms.username";
    private static final String        EXTRA_KEY_MOBILE = "key.sms.mobile";
    private static final String        EXTRA_KEY_COUNTRY = "key.sms.country";
    private static final String        EXTRA_KEY_PWD = "key.sms.pwd";

	public IAccountListener 	mAccountListener;

	/**
	 * These values are sent with every login request. onCreate may replace them from the bundle,
	 * and it falls back to these same values when the bundle entry is empty.
	 */
	public String mHeadType = "s";
	public String mSecType = "bool";
	public String mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";

	private Country mCountry;
	private String  mUserName = "";
	private String  mPhoneNumber = "";

    private Dialog mLoginErrorDialog = null;

    /**
     * Forwarded to the slider activity. doCommandLogin's token branch also requires it to be
     * non-empty.
     */
    public static final String mAppId = "YOUR_APP_ID";

    /**
     * Read at the end of onCreate and forwarded as the qid, Q and T extras when the slider
     * activity is opened.
     */
    private String mQid;
    private String mSliderQ;
    private String mSliderT;

    private Bundle mArgsBundle;

    /**
     * Chooses which find-password view the forgot-password prompt opens. Only "pri_email_find_pwd"
     * selects the other input view; any other value opens the default one.
     */
    private String mPriFindPwdWay;

    // 上次的验证码信息。
    private CaptchaData mCaptcha = null;
    /**
     * True while a captcha request is outstanding. Each callback of mCaptchaListener clears it,
     * and doCommandCaptcha drops any call made in between.
     */
    private boolean    mCaptchaPending = false;

    /**
     * Set before each login request and by showLoading. closeLoading and the dialog timeout clear
     * it, and doCommandLogin refuses to start while it is set.
     */
    private boolean mLoginPending = false;

    private AccountCustomDialog mLoadingDialog;

    private final int PWD_MAX_ERROR_COUNT = 5;//允许的最大错误次数
    /**
     * Static, so the count is shared by all instances and survives recreating the presenter. It is
     * incremented on code 5009 and reset to zero on a successful login.
     */
    private static int mPasswordErrorCount;//密码错误的次数

    private String mCounterCode = "";
    private String mPwd = "";

    private boolean mFindPwdEnterEnable = false;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The bundle is kept because the forgot-password prompt later adds flags to it and passes
        // it to the next view.
        mArgsBundle = savedState;

        // A missing entry, a wrong type or a null bundle all leave the listener null, so the
        // default handling in onSuccess and handleLoginError runs.
        try {
            mAccountListener = (IAccountListener)mArgsBundle.getSerializable("qihoo_account_callback_listener");
        } catch(Exception e) {
            mAccountListener = null;
        }

        // If any read throws, the reads after it are skipped and those fields keep their initial
        // values.
        try {
            mUserName = mArgsBundle.getString(EXTRA_KEY_USERNAME, "");
            mPhoneNumber = mArgsBundle.getString(EXTRA_KEY_MOBILE, "");
            mCountry = mArgsBundle.getParcelable(EXTRA_KEY_COUNTRY);
            if (mCountry == null) {
                mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
            }
            // getAccount prefixes this code to the phone number; for example, code "+1" and number
            // "5550100" give the account "+15550100".
            mCounterCode = mCountry.getCountryCode();

            mPwd = mArgsBundle.getString(EXTRA_KEY_PWD, "");

            mHeadType = savedState.getString("user_head_icon_size");
            if (TextUtils.isEmpty(mHeadType)) {
                mHeadType = "s";
            }
            mSecType  = savedState.getString("user_login_sec_type");
            if (TextUtils.isEmpty(mSecType)) {
                mSecType = "bool";
            }
            mUserInfoFields  = savedState.getString("user_info_fields");
            if (TextUtils.isEmpty(mUserInfoFields)) {
                mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
            }

            mFindPwdEnterEnable = savedState.getBoolean("qihoo_account_find_password_enter_enable", false);

			mPriFindPwdWay = savedState.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");//手机密码优先
        } catch(Exception e) {
            e.printStackTrace();
        }


        // Requests a captcha image right away so the view can show one before the first submit.
        doCommandCaptcha();

        mQid = savedState.getString("qihoo_account_qid");
        mSliderQ  = savedState.getString("qihoo_account_q");
        mSliderT = savedState.getString("qihoo_account_t");
    }

	@Override
	public void onResume() {
		super.onResume();

		// The view runs doCommandLogin through this callback, which is attached again on every
		// resume.
		mView.setSendSmsListener(mLoginCallback);
	}

    @Override
    public void onError(int errCode, int errTag, String errMsg, JSONObject detail) {
    	// Interceptor errors take the same path as direct ones, but with a count of 0, which still
    	// satisfies the errorPwdCount <= 1 test for a 5009 toast.
    	handleLoginError(errCode, errTag, errMsg, detail, 0);
    }

    @Override
    public void onSuccess(UserTokenInfo info) {
        // 保存登录用户的账号
    	if (!TextUtils.isEmpty(mUserName)) {
			DefaultLocalAccounts acc = new DefaultLocalAccounts();
			acc.setSpName("C30E7C20E6EACF818767E41CD72EADD8");

			if (!TextUtils.isEmpty(info.u)) {
				QihooAccount account = new QihooAccount("noused", info.u, "noused", "noused", false, null);
				acc.addAccount(mActivity, account);
			}

	        new LastLoginPlatformSaver(mActivity).saveData("default_360");

	        new QAccountInfoLocalManager(mActivity).saveAccountsInfo(mUserName);
	        new QAccountInfoLocalManager(mActivity).saveLoginedAccountType("default_360");
    	} else if (!TextUtils.isEmpty(mPhoneNumber)) {
            new PhoneLastLoginSaver(mActivity).saveData(new SavedMobileModel(mPhoneNumber, mCountry));

    		new LastLoginPlatformSaver(mActivity).saveData("PhonePwd");

            new QAccountInfoLocalManager(mActivity).saveLoginedAccountType("PhonePwd");
    	}

        // 当前内置账号登录成功之后的统一处理。
        if (info == null) {
        	closeLoading();
        } else if (mAccountListener != null && mAccountListener.handleLoginSuccess(mActivity, info)) {
            closeLoading();
        } else {
        	closeLoading();

            if (mActivity != null) {
            	mActivity.handleLoginSuccess(info);
            }
        }
    }

	@Override
	public void onCancel(UserTokenInfo info) {}

    /**
     * Validates the account, then chooses between the slider-token login and the captcha login. It
     * returns without sending anything when there is no view, a login is pending, the account is
     * invalid, or a fetched captcha's text fails validation.
     */
    private void doCommandLogin() {
		KeyboardUtil.hideSoftInput(mActivity);

		if (mView == null) {
			return;
		}
		if (mLoginPending) {
			return;
		}

		boolean isValid = false;
			final String account = getAccount();
			isValid =  AccountCheckUtil.isLoginAccountValid(mActivity, account);
		if (!isValid) {
			return;
		}

		Login login = new Login(mActivity, ClientAuthKey.getInstance(), mLoginListener);

	    // Only onActivityResult fills this pair, and every login listener callback clears it, so
	    // this branch is taken once per slider result.
	    if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVerifyData) && !TextUtils.isEmpty(mAppId)) {
            mLoginPending = true;
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 1, mDialogTimeoutListener);
	        login.login(account, mPwd, "", mVerifyData, mToken, mAppId, false, mHeadType, mSecType, mUserInfoFields);
	    } else {
	        String captcha = "";
	        // The captcha text is read only after an image has been received. Before that, the
	        // login is sent with an empty captcha and an empty sc.
	        if (mCaptcha != null) {
	        	captcha = mView.getCaptcha();
	        }

	        String sc = "";
	        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
	            sc = mCaptcha.sc;
	        }
	        // This check runs before the pending flag is set and the loading dialog opens, so a
	        // rejected captcha leaves neither behind.
	        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
	            return;
	        }

	        mLoginPending = true;
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 1, mDialogTimeoutListener);
	        login.login(account, mPwd, sc, captcha, mHeadType, mSecType, mUserInfoFields);
	    }
	}

	/**
	 * A non-empty username takes precedence. Otherwise the country code is prefixed to the phone
	 * number and only the leading and trailing whitespace is trimmed.
	 */
	private String getAccount() {
		String account;
		if (!TextUtils.isEmpty(mUserName)) {//使用账号登录
			account = mUserName;
		} else {
			account = (mCounterCode + mPhoneNumber).trim();
		}
		return account;
	}

    private String mToken;
    private String mVerifyData;

    /**
     * Request code for the slider activity, matched again in onActivityResult.
     */
    private final static int REQUEST_ID_SLIDER = 10000;

    private final ILoginListener mLoginListener = new ILoginListener() {

        @Override
        public void onLoginError(final int type, final int code, String msg, final JSONObject detail) {
        	closeLoading();

        	if (code == 5009) {
        	    mPasswordErrorCount ++;
        		onPasswordErrorCountMoreTwice();
        	}

            handleLoginError(type, code, msg, detail, mPasswordErrorCount);

        	mActivity.backView();
            mVerifyData = "";
            mToken = "";
        }

        @Override
        public void onLoginSuccess(UserTokenInfo info) {
            // 保存登录账号的相关信息。
            String accountName = "";

            if (!TextUtils.isEmpty(mUserName)) {
            	accountName = mUserName;
            } else {
            	accountName = mCounterCode + mPhoneNumber;
            }

            // The typed account replaces the server name only when it is longer than five
            // characters; for example, "+1555" keeps info.u. The value is then trimmed and masked
            // before the interceptor sees it.
            if (!TextUtils.isEmpty(accountName) && accountName.length() > 5) {
            	info.u = accountName;
            }

            info.u = info.u.trim();

            info.u = MobileMaskUtil.mask(info.u);

            mPasswordErrorCount = 0;

            // 处理登录成功之后的信息逻辑。
            dealLoginSuccess(info);

            // 清除所有的临时变量。
            mVerifyData = "";
            mToken = "";
        }

		@Override
        public void onLoginNeedDynamicPwd(int errorCode, String requestToken, final JSONObject detail) {
            closeLoading();
			// In this dialog, any button other than close or cancel launches an external app. If
			// that launch returns false, a download page opens with the detail's downloadUrl.
			mLoginErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(mActivity, new ErrorDialogManager.ErrorDialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int id) {
				CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginErrorDialog);
                        if (id != R.id.qihoo_accounts_dialog_close && id != R.id.qihoo_accounts_dialog_cancel) {
                            if (!QihooMsecUtil.launchAppQucMsec(mActivity)) {
                                QihooMsecUtil.toDownloadQucMsecWebView(mActivity, detail.optString("downloadUrl"));
                            }
                        }
                    }
                }, 1, 10000, 155000, requestToken);
			mVerifyData = "";
		    mToken = "";
        }

        @Override
        public void onLoginNeedEmailActive(String message, String url) {
        	closeLoading();

        	if (TextUtils.isEmpty(url)) {
        		url = "http://mail." + mUserName.substring(mUserName.indexOf("@") + 1, mUserName.length());
        	}
        	EmailActiveHelper.setEmailUrl(mActivity, url);
        	EmailActiveHelper.setEmailName(mActivity, message);

            mLoginErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(
            		mActivity, new ErrorDialogManager.ErrorDialogOnClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginErrorDialog);

                    if (which != R.id.qihoo_accounts_dialog_cancel && which != R.id.qihoo_accounts_dialog_close) {
                        onLoginNeedActiveEmail();
                    }
                }
            }, 1, 10002, 20109, "");

        	// 清除所有的临时变量。
        	mVerifyData = "";
            mToken = "";
        }

        @Override
		public void onLoginNeedSlideCaptcha() {
        	// 清除所有的临时变量。
        	mVerifyData = "";
            mToken = "";

			closeLoading();

			doCommandSliderCaptcha();

		}

		@Override
        public void onLoginNeedCaptcha() {
			closeLoading();

			doCommandCaptcha();

			// 清除所有的临时变量。
			mVerifyData = "";
            mToken = "";
        }

		@Override
		public void onLoginWrongCaptcha() {
			// Fetches a fresh captcha to replace the rejected one, then tells the user the entry
			// was wrong.
			closeLoading();

			doCommandCaptcha();

			ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));

			// 清除所有的临时变量。
			mVerifyData = "";
            mToken = "";
        }
    };

    /**
     * 执行去服务器申请验证码的操作。
     */
    private final void doCommandCaptcha() {
        // 获取验证码。
        final AppViewActivity activity = mActivity;
        if (activity == null) {
            return;
        }

        // 重复调用，直接返回。
        if (mCaptchaPending) {
            return;
        }

        // The flag is set before the request and cleared only by mCaptchaListener, so while no
        // callback has arrived, repeated calls do nothing.
        mCaptchaPending = true;

        Captcha verify = new Captcha(activity, ClientAuthKey.getInstance(), mCaptchaListener);
        verify.getCaptcha();
    }

	/**
	 * Opens the slider activity. Its result returns to onActivityResult under REQUEST_ID_SLIDER,
	 * which then logs in with the token.
	 */
	private final void doCommandSliderCaptcha() {
		Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);

        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mSliderQ);
        intent.putExtra("T", mSliderT);
        intent.putExtra("qid", mQid);

        mActivity.startActivityForView(this, intent, REQUEST_ID_SLIDER);
	}
	/**
     * 请求验证码成功的事件监听函数。
     */
	private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaError(int errno) {
            mCaptchaPending = false;

            // 显示错误的提示信息。
            handleCaptchaError(errno);
        }

        @Override
        public void onCaptchaError(int errno, int httpcode, String msg) {
            mCaptchaPending = false;
            // Here the HTTP status, not errno, is passed as the code for the message lookup.
            handleCaptchaError(httpcode);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            mCaptchaPending = false;

            // 显示验证码。
            handleCaptchaSuccess(captcha);
        }
    };

    private final void handleCaptchaError(int errCode) {
    	// 弹出错误信息提示。
    	String errMsg = ErrorMessageManager.getErrorMessage(mActivity, 10002, errCode, "");
        ToastManager.getInstance().showToast(mActivity, errMsg);
    }

    private final void handleCaptchaSuccess(CaptchaData captcha) {
        // Stored before decoding, so even if decoding fails, doCommandLogin treats a captcha as
        // present and requires typed text.
        mCaptcha = captcha;
        byte[] bytes = captcha.bytes;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;

            // decodeByteArray returns null for bytes it cannot decode. The exception that follows
            // on the next call falls into the empty catch, so neither an image nor a message
            // appears.
            final Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            bm.setDensity(240);

            // 将验证码设置到界面上，等待显示。
            mView.showCaptcha(bm, new UserActionCallback() {

                @Override
                public void call() {
                    // 重新执行获取验证码的流程。
                    doCommandCaptcha();
                }
            });
        } catch(Throwable ex) {
            // 如果在处理验证码的过程中，发生了错误，则不进行信息提示。
        }
    }

    private final void onLoginNeedActiveEmail() {
        // Keeps the password for the email activation view before switching to that view.
        EmailActiveHelper.setEmailPwd(mActivity, mPwd);

        showView("qihoo_account_register_email_active", null);
    }

    // 密码错误两次及以上时，提示用户找回密码。
    private void onPasswordErrorCountMoreTwice() {
        // The prompt appears from the second wrong password on. Button 0 marks the bundle and
        // opens a find-password view chosen by mFindPwdEnterEnable, then by mPriFindPwdWay; button
        // 1 only dismisses the dialog.
        if (mPasswordErrorCount >= 2) {
            PromptDialogManager.getInstance().showPromptDialog(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_title_forget_pwd),
                    new OnDialogClickEvent() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    if (which == 0) {
                        mArgsBundle.putBoolean("qihoo_account_be_cover", true);
                        if (mFindPwdEnterEnable) {
                            mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                            showView("qihoo_account_find_password_enter_view", mArgsBundle);
                        } else if ("pri_email_find_pwd".equals(mPriFindPwdWay)) {
                            showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                        } else {
                            showView("qihoo_account_find_pwd_input", mArgsBundle);
                        }
                        dialog.dismiss();
                    } else if (which == 1) {
                        dialog.dismiss();
                    }
                }
            }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_btn_find_pwd),
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_btn_cancel));
        }
    }

	/**
	 * A listener that returns true takes over completely. For code 5009 with detail, a restTimes
	 * value from 0 to 5 rewrites the message as prefix + count + suffix; for example, "3" puts 3
	 * between the two strings. A non-numeric value stays -1 and keeps the server message. The 5009
	 * toast is shown only when errorPwdCount <= 1, while all other codes always get a toast.
	 */
	public void handleLoginError(final int errCode, int bizCode,
			String errMsg, final JSONObject detail, final int errorPwdCount) {
		// 如果注册了回调，则直接回调错误的状态信息。
		if (mAccountListener != null && mAccountListener.handleLoginError(errCode, bizCode, errMsg)) {
			return ;
		}

		if (bizCode == 5009) {
            if (null != detail) {
                int restTimes = -1;
                try {
                    restTimes = Integer.parseInt(detail.optString("restTimes", "-1"));
                } catch(Exception e) {}

                if (restTimes <= 5 && restTimes >= 0) {
                    errMsg = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_pwd_error_first)
                            + restTimes + ResourceReadUtils.getString(
                                    mActivity, R.string.qihoo_accounts_login_pwd_error_last);
                }

                if (errorPwdCount <= 1){
                    ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errCode, bizCode, errMsg));
                }
            }
        }

        if (bizCode != 5009) {
            // 显示提示消息。
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errCode, bizCode, errMsg));
        }
	}

	/**
	 * The interceptor is created once on first success and reused. It reports back through this
	 * presenter's listener methods.
	 */
	public void dealLoginSuccess(UserTokenInfo info) {
        if (mLoginInterceptor == null) {
            mLoginInterceptor = new LoginResultInterceptor(mActivity, this);
        }
        mLoginInterceptor.dealLoginResult(info);
    }

	private LoginResultInterceptor mLoginInterceptor;

    @Override
    public void closeLoading() {
        // Clearing the flag lets doCommandLogin start again, whatever the outcome.
        mLoginPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
    }

    private UserActionCallback mLoginCallback = new UserActionCallback() {
        @Override
        public void call() {
            doCommandLogin();
        }
    };

    @Override
    public void onDestroy() {
        // Both dialogs are closed so they do not outlive the presenter.
        CloseDialogUtil.closeDialogsOnDestroy(mLoginErrorDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // Shows the same pending state and dialog that doCommandLogin sets up before a request.
        mLoginPending = true;
        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 1, mDialogTimeoutListener);
    }

    private final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            // Clearing the flag on timeout lets the user retry. The request itself is not
            // cancelled here.
            mLoginPending = false;
            dialog.dismiss();
        }
    };

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only an OK result continues. The "token" and "vd" extras fill the slider pair, and the
	    // login is retried at once.
	    if (resultCode == Activity.RESULT_OK) {
	        switch (requestCode) {
	        case REQUEST_ID_SLIDER:
	            // 获取滑动验证码的界面信息，并且用这些信息进行登录。
	            mToken = data.getStringExtra("token");
	            mVerifyData = data.getStringExtra("vd");
                doCommandLogin();
	            break;
	        }
	    }
	}

    /**
     * Builds the bundle that onCreate reads. A non-empty username later takes precedence over the
     * mobile number.
     */
    public static Bundle generateArgs(Country country, String mobile, String inputedUserName, String pwd) {
        Bundle args = new Bundle();

        args.putParcelable(EXTRA_KEY_COUNTRY, country);
        args.putString(EXTRA_KEY_MOBILE, mobile);
        args.putString(EXTRA_KEY_PWD, pwd);
        args.putString(EXTRA_KEY_USERNAME, inputedUserName);

        return args;
    }
}
