/*
 * Static launchers for the account screens. Each one builds an Intent for a host activity, usually
 * copies the caller's Bundle into its extras, and adds a first-page key naming which view the host
 * should open. Most also attach an IAccountListener, then start the intent with or without a
 * request code. Most launchers get the host class from LoginPageActivityTools, using the full-page
 * flag read from the bundle. The authorization, passive, overseas and QR flows name a fixed
 * activity instead. Extras written later replace earlier ones under the same key, so the order of
 * writes decides which value wins. A few helpers read saved last-login data to choose the default
 * login page or to recall the last phone number or account.
 */
package com.qihoo360.accounts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.a.DialogAddAccountActivity;
import com.qihoo360.accounts.ui.a.EmptyViewDialogAddAccountActivity;
import com.qihoo360.accounts.ui.a.OverseasLoginActivity;
import com.qihoo360.accounts.ui.a.QrcodeOkActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.p.BaseChangeBindPhonePresenter;
import com.qihoo360.accounts.ui.base.p.BindMobileActionCallback;
import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;
import com.qihoo360.accounts.ui.base.tools.LoginTypes;
import com.qihoo360.accounts.ui.base.tools.QAccountInfoLocalManager;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;

public class AddAccountsUtils {

    /**
     * Bind mobile 手机绑定
     *
     * @param activity 启动Activity
     * @param callback 手机绑定客户端回调接口
     * @param reqCode  请求码
     * @param token    token
     * @param mobile   mobile
     */
    public static void accountBindMobile(Activity activity, Bundle params,
                                         final BindMobileActionCallback callback, int reqCode,
                                         final String token, final String mobile) {
        // The full-page flag defaults to false when params is null or lacks the key. It decides
        // which host activity class LoginPageActivityTools returns.
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        final Class pageActivity = LoginPageActivityTools.
                getLoginPageActivity(isFullPage);

        Intent intent = new Intent(activity, pageActivity);
        // params is copied before the first-page key and the presenter's argument bundle. Any of
        // those keys already in params is therefore overwritten. For example, a first-page value
        // supplied by the caller is replaced by the bind-mobile view key.
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_bind_mobile");
        // The presenter packs callback, token and mobile into its own bundle. Because it is merged
        // last, these arguments win over same-named keys from params.
        Bundle argsBundle = BindMobilePresenter.generateArgsBundle(callback, token, mobile);
        intent.putExtras(argsBundle);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 修改绑定手机
     *
     * @param activity  启动Activity
     * @param callback  修改绑定手机回调接口
     * @param reqCode   请求码
     * @param token     token
     * @param oldMobile 原手机号
     * @param newMobile 要修改的新手机号
     */
    public static void changeBindMobile(Activity activity, Bundle params, final BindMobileActionCallback callback, int reqCode, final String token, final String oldMobile, final String newMobile) {
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        final Class pageActivity = LoginPageActivityTools.
                getLoginPageActivity(isFullPage);

        Intent intent = new Intent(activity, pageActivity);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_change_bind_mobile_view");
        // Same flow as accountBindMobile, except that the presenter bundle carries both the old
        // and the new mobile number, and the first page is the change-bind view.
        Bundle argsBundle = BaseChangeBindPhonePresenter.generateArgsBundle(callback, token, oldMobile, newMobile);
        intent.putExtras(argsBundle);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 找回密码
     */
    public static void startFindPasswordEnter(final Activity activity, Bundle params, final IAccountListener callback, int reqCode) {
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        final Class pageActivity = LoginPageActivityTools.
                getLoginPageActivity(isFullPage);

        Intent intent = new Intent(activity, pageActivity);
        if (params != null) {
            intent.putExtras(params);
        }
        // The listener and the first-page key are written after params. They replace any
        // same-named entries the caller supplied.
        intent.putExtra("qihoo_account_callback_listener", callback);
        intent.putExtra("qihoo_account_first_page", "qihoo_account_find_password_enter_view");
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 修改绑定邮箱
     */
    public static void startModifyEmail(Activity activity, Bundle params, int requestCode, String qid, String q, String t, String verifyEmail) {
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        Class pageActivity = LoginPageActivityTools.getLoginPageActivity(isFullPage);
        Intent rIntent = new Intent(activity, pageActivity);
        // q, t and qid are written before params is merged. A caller bundle holding the same keys
        // therefore overrides these arguments. Only the first-page key, written last, always holds
        // the value set here.
        rIntent.putExtra("qihoo_account_q", q);
        rIntent.putExtra("qihoo_account_t", t);
        rIntent.putExtra("qihoo_account_qid", qid);
        rIntent.putExtra("qihoo_account_verify_email", verifyEmail);

        if (params != null) {
            rIntent.putExtras(params);
        }
        rIntent.putExtra("qihoo_account_first_page", "qihoo_account_modify_email_view");
        activity.startActivityForResult(rIntent, requestCode);
    }

    /**
     * 绑定邮箱
     *
     * @param activity    activity
     * @param params      params
     * @param requestCode requestCode
     * @param qid         qid
     * @param q           q
     * @param t           t
     */
    public static void startBindEmail(Activity activity, Bundle params, int requestCode, String qid, String q, String t) {
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        Class pageActivity = LoginPageActivityTools.getLoginPageActivity(isFullPage);
        Intent rIntent = new Intent(activity, pageActivity);
        // Same layout as startModifyEmail, but with no verify-email extra. The first-page key
        // selects the bind-email view.
        rIntent.putExtra("qihoo_account_q", q);
        rIntent.putExtra("qihoo_account_t", t);
        rIntent.putExtra("qihoo_account_qid", qid);
        if (params != null) {
            rIntent.putExtras(params);
        }
        rIntent.putExtra("qihoo_account_first_page", "qihoo_account_bind_email_view");
        activity.startActivityForResult(rIntent, requestCode);
    }

    /**
     * 发送邮件修改密码
     */
    public static void startModifyPasswordEmail(Activity activity, Bundle params, int requestCode, String qid, String q, String t, String verifyEmail) {
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        Class pageActivity = LoginPageActivityTools.getLoginPageActivity(isFullPage);
        Intent rIntent = new Intent(activity, pageActivity);
        // Built exactly like startModifyEmail. Only the first-page key differs, selecting the
        // password-by-email view.
        rIntent.putExtra("qihoo_account_q", q);
        rIntent.putExtra("qihoo_account_t", t);
        rIntent.putExtra("qihoo_account_qid", qid);
        rIntent.putExtra("qihoo_account_verify_email", verifyEmail);

        if (params != null) {
            rIntent.putExtras(params);
        }
        rIntent.putExtra("qihoo_account_first_page", "qihoo_account_modify_password_email_view");
        activity.startActivityForResult(rIntent, requestCode);
    }

    /**
     * 发送短信修改密码
     */
    public static void startModifyPasswordPhone(Activity activity, Bundle params, int requestCode, String qid, String q, String t, String defaultPhoneNumber) {
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        Class pageActivity = LoginPageActivityTools.getLoginPageActivity(isFullPage);
        Intent rIntent = new Intent(activity, pageActivity);
        rIntent.putExtra("qihoo_account_q", q);
        rIntent.putExtra("qihoo_account_t", t);
        rIntent.putExtra("qihoo_account_qid", qid);
        // defaultPhoneNumber is stored under its own key. Like q, t and qid, it is written before
        // params and can be overridden by a caller key of the same name.
        rIntent.putExtra("default_phone_number", defaultPhoneNumber);
        if (params != null) {
            rIntent.putExtras(params);
        }
        rIntent.putExtra("qihoo_account_first_page", "qihoo_account_modify_password_view");
        activity.startActivityForResult(rIntent, requestCode);
    }

    /**
     * 修改密码
     */
    public static void startModifyPassword(Activity activity, Bundle params, int requestCode, String qid, String q, String t, String defaultPhoneNumber, String verifyEmail) {
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        Class pageActivity = LoginPageActivityTools.getLoginPageActivity(isFullPage);
        Intent rIntent = new Intent(activity, pageActivity);
        rIntent.putExtra("qihoo_account_q", q);
        rIntent.putExtra("qihoo_account_t", t);
        rIntent.putExtra("qihoo_account_qid", qid);
        rIntent.putExtra("default_phone_number", defaultPhoneNumber);
        // Combines the extras of the phone and email variants. Both the default phone number and
        // the verify email go in before params, and the first page is the password entry view.
        rIntent.putExtra("qihoo_account_verify_email", verifyEmail);

        if (params != null) {
            rIntent.putExtras(params);
        }
        rIntent.putExtra("qihoo_account_first_page", "qihoo_account_modify_password_enter_view");
        activity.startActivityForResult(rIntent, requestCode);
    }

    /**
     * 手机找回密码
     */
    public static void startFindPasswordPhone(Activity activity, Bundle params, final IAccountListener callback, int requestCode) {
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        Class pageActivity = LoginPageActivityTools.getLoginPageActivity(isFullPage);
        Intent rIntent = new Intent(activity, pageActivity);
        if (params != null) {
            rIntent.putExtras(params);
        }
        rIntent.putExtra("qihoo_account_callback_listener", callback);
        // Same as startFindPasswordEnter except for the first-page key. The listener again goes in
        // after params.
        rIntent.putExtra("qihoo_account_first_page", "qihoo_account_find_pwd_input");
        activity.startActivityForResult(rIntent, requestCode);
    }

    /**
     * 手机密码登录
     */
    public static void startPhonePwdLogin(Activity activity, Bundle params,
                                          IAccountListener callback, int requestCode) {
        // Delegates to generateIntent, so params must be non-null and the intent carries
        // FLAG_ACTIVITY_CLEAR_TOP. The request code lets the caller receive the outcome in
        // onActivityResult.
        activity.startActivityForResult(generateIntent(activity, params, callback,
                "qihoo_account_phone_pwd_login_view"), requestCode);
    }

    /**
     * 手机密码登录
     */
    public static void startPhonePwdLogin(Activity activity, Bundle params,
                                          IAccountListener callback) {
        // Overload without a request code. startActivity delivers no activity result, so the
        // caller has the attached listener to hear back from.
        activity.startActivity(generateIntent(activity, params, callback,
                "qihoo_account_phone_pwd_login_view"));
    }

    /**
     * 授权登录
     */
    public static void authLogin(Activity activity, Bundle params,
                                 IAccountListener callback, String authLoginType,
                                 int requestCode) {
        // Goes through generateAuthLoginIntent, so the host is the fixed empty-view dialog
        // activity and the full-page flag is ignored.
        activity.startActivityForResult(generateAuthLoginIntent(activity, params, callback,
                authLoginType), requestCode);
    }

    /**
     * 授权绑定
     */
    public static void authBind(Activity activity, Bundle params,
                                String authLoginType, String q, String t, int requestCode) {
        // The host is fixed, not chosen by the full-page flag. The extras are written into the
        // caller's own params, so that bundle is changed as a side effect. If params is null, the
        // intent is started with no extras at all, not even the first-page key.
        Intent dIntent = new Intent(activity, EmptyViewDialogAddAccountActivity.class);
        if (params != null) {
            params.putString("qihoo_account_first_page", "qihoo_account_auth_bind");
            params.putString("qihoo_accounts_auth_login_type", authLoginType);
            // Unlike generateAuthLoginIntent, this path sets the bind-logic flag plus q and t, and
            // attaches no listener.
            params.putBoolean("key.is.bind.logic", true);
            params.putString("qihoo_account_q", q);
            params.putString("qihoo_account_t", t);
            dIntent.putExtras(params);
        }
        activity.startActivityForResult(dIntent, requestCode);
    }

    /**
     * 认证登录
     */
    public static void authLogin(Activity activity, Bundle params,
                                 IAccountListener callback, String authLoginType) {
        activity.startActivity(generateAuthLoginIntent(activity, params, callback,
                authLoginType));
    }

    /**
     * 联通一键登录
     */
    public static void startUMCCULogin(Activity activity, Bundle params,
                                       String phoneNumber,
                                       IAccountListener callback,
                                       int requestCode) {
        // params is modified in place and must be non-null. The login way and phone number are
        // written before generateIntent copies the bundle, so they reach the intent. The way value
        // differs per variant: cu_login here, ct_login and cm_login in the two methods below.
        params.putString("qihoo_account_umc_login_way", "cu_login");
        params.putString("qihoo_account_umc_login_phone_number", phoneNumber);
        activity.startActivityForResult(generateIntent(activity, params, callback,
                "qihoo_account_umc_cu_login_view"), requestCode);
    }

    /**
     * 电信一键登录
     */
    public static void startUMCCTLogin(Activity activity, Bundle params,
                                       String phoneNumber,
                                       IAccountListener callback,
                                       int requestCode) {
        // Same as startUMCCULogin, but with the ct_login way and its matching view key.
        params.putString("qihoo_account_umc_login_way", "ct_login");
        params.putString("qihoo_account_umc_login_phone_number", phoneNumber);
        activity.startActivityForResult(generateIntent(activity, params, callback,
                "qihoo_account_umc_ct_login_view"), requestCode);
    }

    /**
     * 移动一键登录
     */
    public static void startUMCCMLogin(Activity activity, Bundle params,
                                       String phoneNumber,
                                       IAccountListener callback,
                                       int requestCode) {
        // Same as startUMCCULogin, but with the cm_login way and its matching view key.
        params.putString("qihoo_account_umc_login_way", "cm_login");
        params.putString("qihoo_account_umc_login_phone_number", phoneNumber);
        activity.startActivityForResult(generateIntent(activity, params, callback,
                "qihoo_account_umc_cm_login_view"), requestCode);
    }

    /**
     * 验证电话
     */
    public static void startSmsCodeVerifyLogin(Activity activity, Bundle params, String smsTel, String validateTel,
                                               IAccountListener callback, int requestCode) {
        // getBoolean without a default returns false when the key is absent. params is used
        // directly here with no null check, so callers must pass a bundle.
        boolean isFullPage = params.getBoolean("qihoo_account_is_full_page");
        final Class pageActivity = LoginPageActivityTools.
                getLoginPageActivity(isFullPage);

        Intent rIntent = new Intent(activity, pageActivity);
        // params goes in first, so the page, listener and both verify extras override same-named
        // caller keys. validateTel is stored under the verify-mobile key and smsTel under the
        // country-code key.
        rIntent.putExtras(params);
        rIntent.putExtra("qihoo_account_first_page", "qihoo_account_sms_phone_verify_view");
        rIntent.putExtra("qihoo_account_callback_listener", callback);
        rIntent.putExtra("qihoo_account_verify_mobile", validateTel);
        rIntent.putExtra("qihoo_account_verify_mobile_country_code", smsTel);
        activity.startActivityForResult(rIntent, requestCode);
    }

    /**
     * 短信登录
     */
    public static void startSmsCodeLogin(final Activity activity, Bundle params,
                                         IAccountListener callback,
                                         int requestCode) {
        // Plain SMS-login launcher built on generateIntent, with a request code so the result
        // returns to the caller.
        activity.startActivityForResult(generateIntent(activity, params, callback,
                "qihoo_account_sms_phone_login_view"),
                requestCode);
    }

    /**
     * 短信登录
     */
    public static void startSmsCodeLogin(final Activity activity, Bundle params,
                                         IAccountListener callback) {
        activity.startActivity(generateIntent(activity, params, callback,
                "qihoo_account_sms_phone_login_view"));
    }

    /**
     * 帐号登录
     */
    public static void startAccountLogin(final Activity activity, Bundle params, IAccountListener callback) {
        activity.startActivity(generateIntent(activity, params, callback, "qihoo_account_login_view"));
    }

    /**
     * 帐号登录
     */
    public static void startAccountLogin(final Activity activity, Bundle params, IAccountListener callback, int requestCode) {
        activity.startActivityForResult(generateIntent(activity, params, callback, "qihoo_account_login_view"), requestCode);
    }

    /**
     * 启动登录界面
     */
    public static void startLogin(final Activity activity, Bundle params, IAccountListener callback) {
        // getLoginPageKey picks the first page from the last successful login type. The same call
        // can therefore open different views depending on saved state.
        activity.startActivity(generateIntent(activity, params, callback, getLoginPageKey(activity)));
    }

    @Deprecated
    public static void startSmsCodeLogin(final Activity activity, Bundle params, IAccountListener callback, String title, boolean showProtocol) {
        // The title and protocol flag are added after generateIntent has copied params, so they
        // override any same keys in the caller's bundle.
        Intent intent = generateIntent(activity, params, callback, "qihoo_account_sms_phone_login_view");
        intent.putExtra("qihoo_account_phone_login_page_title", title);
        intent.putExtra("sms_phone_login_show_protocol", showProtocol);
        activity.startActivity(intent);
    }

    @Deprecated
    public static void startSmsCodeLogin(final Activity activity, Bundle params, IAccountListener callback, boolean showProtocol) {
        Intent intent = generateIntent(activity, params, callback, "qihoo_account_sms_phone_login_view");
        intent.putExtra("sms_phone_login_show_protocol", showProtocol);
        activity.startActivity(intent);
    }

    @Deprecated
    public static void startSmsCodeLogin(final Activity activity, Bundle params, IAccountListener callback, int requestCode, boolean showProtocol) {
        // Same as the overload above, but without a title extra.
        Intent intent = generateIntent(activity, params, callback, "qihoo_account_sms_phone_login_view");
        intent.putExtra("sms_phone_login_show_protocol", showProtocol);
        activity.startActivityForResult(intent, requestCode);
    }

    @Deprecated
    public static void startSmsCodeLogin(final Activity activity, Bundle params, IAccountListener callback, int requestCode, String title, boolean showProtocol) {
        // Combines the request-code start with both the title and the protocol flag.
        Intent intent = generateIntent(activity, params, callback, "qihoo_account_sms_phone_login_view");
        intent.putExtra("qihoo_account_phone_login_page_title", title);
        intent.putExtra("sms_phone_login_show_protocol", showProtocol);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动登录界面
     */
    public static void startLogin(Activity activity, Bundle params, IAccountListener callback, int requestCode) {
        activity.startActivityForResult(generateIntent(activity, params, callback, getLoginPageKey(activity)), requestCode);
    }


    public static void startEmailRegister(Activity activity, Bundle params, IAccountListener callback) {
        // Registration launchers mirror the login ones. The first-page key selects the email or
        // mobile input view, and params must be non-null as for any generateIntent caller.
        activity.startActivity(generateIntent(activity, params, callback, "qihoo_account_email_register_input"));
    }

    public static void startMobileRegister(Activity activity, Bundle params, final IAccountListener callback) {
        activity.startActivity(generateIntent(activity, params, callback, "qihoo_account_mobile_register_input"));
    }

    /**
     * 启动注册界面
     */
    public static void startEmailRegister(Activity activity, Bundle params, IAccountListener callback, int requestCode) {
        activity.startActivityForResult(generateIntent(activity, params, callback, "qihoo_account_email_register_input"), requestCode);
    }

    /**
     * 启动注册界面
     */
    public static void startMobileRegister(Activity activity, Bundle params, IAccountListener callback, int requestCode) {
        activity.startActivityForResult(generateIntent(activity, params, callback, "qihoo_account_mobile_register_input"), requestCode);
    }

    public static Intent generateIntent(final Context context, Bundle params, final IAccountListener callback, String mainKey) {
        // params must be non-null: it is read for the full-page flag (false when absent) and
        // copied whole.
        final Class pageActivity = LoginPageActivityTools.getLoginPageActivity(params.getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(context, pageActivity);
        // setFlags replaces all flags rather than adding one. CLEAR_TOP makes the system finish
        // activities above an existing instance of the host in the task instead of stacking a new
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(params);
        // The first-page key and the listener are written after params, so they take effect even
        // if the caller's bundle holds those keys.
        intent.putExtra("qihoo_account_first_page", mainKey);
        intent.putExtra("qihoo_account_callback_listener", callback);
        return intent;
    }

    public static Intent generateAuthLoginIntent(final Activity activity, Bundle params, final IAccountListener callback, String authLoginType) {
        // The host is fixed regardless of the full-page flag.
        Intent intent = new Intent(activity, EmptyViewDialogAddAccountActivity.class);
        if (params != null) {
            // The direct-OAuth first page and the auth type are written into the caller's params,
            // changing that bundle. With null params, the intent carries only the listener extra.
            params.putString("qihoo_account_first_page", "qihoo_account_direct_oauth_login");
            params.putString("qihoo_accounts_auth_login_type", authLoginType);
            intent.putExtras(params);
        }
        intent.putExtra("qihoo_account_callback_listener", callback);
        return intent;
    }

    public static void accountBindMobile(Activity activity, Bundle params, int reqCode, final String token, final String mobile) {
        boolean isFullPage = false;
        if (params != null) {
            isFullPage = params.getBoolean("qihoo_account_is_full_page", false);
        }
        final Class pageActivity = LoginPageActivityTools.
                getLoginPageActivity(isFullPage);

        Intent intent = new Intent(activity, pageActivity);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_bind_mobile");
        // Overload without a callback. The presenter builds its argument bundle from token and
        // mobile only, and everything else matches the callback version.
        Bundle argsBundle = BindMobilePresenter.generateArgsBundle(token, mobile);
        intent.putExtras(argsBundle);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Dialog形式的被动登录
     */
    public static void startPassiveLogin(Activity activity, Bundle params, IAccountListener callback, String... loginTypes) {
        // Passive login uses DialogAddAccountActivity.
        Intent dIntent = new Intent(activity, DialogAddAccountActivity.class);
        if (params != null) {
            dIntent.putExtras(params);
        }
        dIntent.putExtra("qihoo_account_first_page", "qihoo_account_passive_login_view");
        dIntent.putExtra("qihoo_account_callback_listener", callback);
        // The loginTypes varargs arrive as an empty array when none are given. They are converted
        // by LoginTypes.getPassiveLoginTypes and stored under the passive-items key.
        dIntent.putExtra("qihoo_accounts_passive_login_items", LoginTypes.getPassiveLoginTypes(loginTypes));
        activity.startActivity(dIntent);
    }

    public static void startPassiveLogin(Activity activity, Bundle params, IAccountListener callback, int reqCode, String... loginTypes) {
        Intent dIntent = new Intent(activity, DialogAddAccountActivity.class);
        if (params != null) {
            dIntent.putExtras(params);
        }
        dIntent.putExtra("qihoo_account_first_page", "qihoo_account_passive_login_view");
        dIntent.putExtra("qihoo_account_callback_listener", callback);
        dIntent.putExtra("qihoo_accounts_passive_login_items", LoginTypes.getPassiveLoginTypes(loginTypes));
        // Identical to the overload above, except that it starts for a result with reqCode.
        activity.startActivityForResult(dIntent, reqCode);
    }

    /**
     * 海外登录
     */
    public static void startOverseasLogin(Activity activity, Bundle params, IAccountListener callback, int requestCode) {
        // A null params is replaced by an empty Bundle, so this launcher, unlike the
        // generateIntent-based ones, accepts null.
        Bundle args = params == null ? new Bundle() : params;
        Intent intent = new Intent(activity, OverseasLoginActivity.class);
        intent.putExtras(args);
        intent.putExtra("qihoo_account_callback_listener", callback);
        // The request code is also stored as an extra, so the host can read the code it was
        // started with.
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 二维码登录确认
     */
    public static void startQrCodeLogin(Activity activity, Bundle params, String qrCode, QihooAccount account, int requestCode) {
        Intent intent = new Intent(activity, QrcodeOkActivity.class);
        // params is modified in place and must be non-null. The QR code string and the account
        // Parcelable are written into it before it is copied into the intent.
        params.putString("_quc_accounts_qr_code", qrCode);
        params.putParcelable("_quc_accounts_info", account);
        intent.putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取当前登录界面(默认为短信登录界面)
     */
    private static String getLoginPageKey(final Activity activity) {
        // 上次选中的登录方式
        if (!TextUtils.isEmpty(new LastLoginPlatformSaver(activity).getData())) {
            // Each read creates a fresh LastLoginPlatformSaver. Only two saved values pick other
            // pages. Example: PhonePwd returns the phone-password view. A saved SMS or cu_login
            // matches neither branch and falls through to the SMS login view below, as does an
            // empty value.
            String lastLoginType = new LastLoginPlatformSaver(activity).getData();
            if (!TextUtils.isEmpty(lastLoginType)) {
                // 若为上次成功登录方式为手机密码登录
                if (lastLoginType.equals("PhonePwd")) {
                    return "qihoo_account_phone_pwd_login_view";
                    // 若用户最后一次成功登录方式为邮箱/手机号登录
                } else if (lastLoginType.equals("default_360")) {
                    return "qihoo_account_login_view";
                }
            }
        }
        return "qihoo_account_sms_phone_login_view";
    }

    /**
     * 获取最近一次登录的手机号码或帐号
     */
    public static String getLastLoginPhoneNum(Activity activity) {
        // Dispatches on the saved login type. SMS and PhonePwd read the number from
        // PhoneLastLoginSaver. The three carrier login ways read the saved login phone.
        // default_360 reads the logged account name. An empty type, or one matching no case,
        // returns null.
        String loginTpye = new LastLoginPlatformSaver(activity).getData();
        if (!TextUtils.isEmpty(loginTpye)) {
            loginTpye = new LastLoginPlatformSaver(activity).getData();
            if (!TextUtils.isEmpty(loginTpye)) {
                // A switch on a String compares with equals. loginTpye is known to be non-empty
                // here, so the switch does not receive null.
                switch (loginTpye) {
                    case "SMS"://短信登录
                    case "PhonePwd"://手机密码
                        PhoneLastLoginSaver saver = new PhoneLastLoginSaver(activity);
                        return saver.getData().getPhoneNumber();
                    case "cm_login"://移动
                    case "cu_login"://联通
                    case "ct_login"://电信
                        QAccountInfoLocalManager localManager = new QAccountInfoLocalManager(activity);
                        return localManager.readLoginPhone();
                    case "default_360": //360帐号（邮箱帐号）
                        QAccountInfoLocalManager localManager1 = new QAccountInfoLocalManager(activity);
                        return localManager1.readLoggedAccount();
                }
            }

        }
        return null;
    }

    /**
     * 打开网页
     */
    public static void toWebPage(Activity activity, Bundle params, int reqCode, String title, String url, String qid, String q, String t) {
        // The full-page flag is false when params is null.
        final Class pageActivity = LoginPageActivityTools.
                getLoginPageActivity(params != null ? params.getBoolean("qihoo_account_is_full_page", false) : false);
        Intent intent = new Intent(activity, pageActivity);

        // The helper's title and url bundle is built first. params is then merged over it with
        // putAll, which replaces equal keys. Q, T, qid and the web first page are written last, so
        // those four always hold the given arguments. This page uses the keys Q, T and qid, not
        // the keys used by the other launchers.
        Bundle bundle = WebViewPageHelper.generateBundle(title, url);
        if (params != null) {
            bundle.putAll(params);
        }
        bundle.putString("Q", q);
        bundle.putString("T", t);
        bundle.putString("qid", qid);
        bundle.putString("qihoo_account_first_page", "qihoo_account_web_view");

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 修改密码网页
     */
    public static void toChangePwdWebPage(Activity activity, Bundle params, int reqCode, String title, String qid, String q, String t) {
        // Delegates to toWebPage with a fixed password-change page address. qid, q and t are
        // passed on as the qid, Q and T extras.
        toWebPage(activity, params, reqCode, title, "https://i.360.cn/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1", qid, q, t);
    }
}
