/*
 * Collects login-UI options into an Android Bundle through chained setters that each return the
 * builder. Some setters write their key into mBundle at once, while others only store a value in a
 * field that build() later copies into the same bundle through createDefaultBundle. Setters that
 * skip null or empty input leave the earlier value or default in place. Callers chain the setters
 * and then call build(), which returns the builder's own Bundle rather than a new one.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.model.Country;

public class AccountLoginParamsBuilder {
    /**
     * Defaults for the field-backed options. They reach the bundle only when build() runs, so each
     * keeps this value unless its setter is called first.
     */
    private String mFirstPage = "qihoo_account_sms_phone_login_view";
    private int mHasEmailRegister = 255;
    private int mHasMobileRegister = 65295;
    private int mEmailType = 65280;
    private boolean mSaveLastLogin = true;
    private boolean mSupportOversea = true;
    private String mCompleteUserInfo = "0";
    private String mCompleteUserInfoShowView = "2";
    private String mHeadIconSize = "q";
    private String mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
    private String mOauthLoginFields = "qid,username,nickname,loginemail,head_pic,mobile";
    private String mRegisterFirstWay = "pri_mobile_reg";
    /**
     * Holds every option written directly by a setter. build() adds the field-backed options to
     * this same object and returns it.
     */
    private Bundle mBundle = new Bundle();

    /**
     * Writes each field under its fixed key, replacing any value already stored under that key.
     * Because it runs only from build(), the last setter call before build() is the one that
     * counts.
     */
    private void createDefaultBundle() {
        mBundle.putString("qihoo_account_first_page", mFirstPage);
        mBundle.putInt("add_email", mHasEmailRegister);
        mBundle.putInt("add_mobile", mHasMobileRegister);
        mBundle.putBoolean("show_last_account", mSaveLastLogin);
        mBundle.putBoolean("support_oversea_type", mSupportOversea);
        mBundle.putString("socialize_login_set_userinfo", mCompleteUserInfo);
        mBundle.putString("socialize_login_set_userinfo_showview", mCompleteUserInfoShowView);
        mBundle.putString("user_head_icon_size", mHeadIconSize);
        mBundle.putString("user_info_fields", mUserInfoFields);
        mBundle.putString("oauth_user_info_fields", mOauthLoginFields);
        mBundle.putString("qihoo_accounts_account_register_first_way", mRegisterFirstWay);
    }
    
    /**
     * 全屏模式下，logo是否展示、展示时使用哪个图标
     * @param pngIcon
     * @param pngRes
     * @param visual
     * @return
     */
    public AccountLoginParamsBuilder logoIcon(String pngIcon, int pngRes, boolean visual){
        // Three outcomes are possible. With visual false the logo key holds an empty string. With
        // visual true and no icon name it holds null. Otherwise it holds pngIcon.
        if(!visual){
            //不显示logo
            mBundle.putString("qihoo_account_full_page_title_logo", "");
        } else {
            // 用户自定义设置
            if (TextUtils.isEmpty(pngIcon)) {
                // 使用默认图标
                mBundle.putString("qihoo_account_full_page_title_logo", null);
            } else {
                // png图标
                mBundle.putString("qihoo_account_full_page_title_logo", pngIcon);
            }
        }
        // Stored in every branch, including when the logo is hidden.
        mBundle.putInt("qihoo_account_full_page_title_logo_default", pngRes);
        return this;
    }
    
    public AccountLoginParamsBuilder firstPage(String firstPage) {
        // A null or empty name keeps the current first page, which is the SMS phone login view by
        // default.
        if (!TextUtils.isEmpty(firstPage)) {
            mFirstPage = firstPage;
        }

        return this;
    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public AccountLoginParamsBuilder supportOversea(boolean supportOversea) {
        // Goes into "support_oversea_type" when build() runs.
        mSupportOversea = supportOversea;
        return this;
    }
    
    @Deprecated
    public AccountLoginParamsBuilder emailType(int emailType){
        mEmailType = emailType;
        return this;
    }
    
    /**
     * 设置回退/登录按钮保留
     * @return
     */
    public AccountLoginParamsBuilder forceShowBackInFirstpage() {
        // Only ever writes true; nothing in this builder sets the flag back to false.
        mBundle.putBoolean("qihoo_account_force_show_back", true);
        return this;
    }

    public AccountLoginParamsBuilder hasEmailRegister(int codeLength) {
        // Copied into the "add_email" key at build time, replacing the default.
        mHasEmailRegister = codeLength;
        return this;
    }

    public AccountLoginParamsBuilder hasMoblieRegister(int codeLength) {
        // Copied into the "add_mobile" key at build time.
        mHasMobileRegister = codeLength;
        return this;
    }
    
    @Deprecated
    public AccountLoginParamsBuilder oauthLoginFields(String oauthLoginFields) {
        // An empty list is ignored, so the default field list stays in use.
        if (!TextUtils.isEmpty(oauthLoginFields)) {
            mOauthLoginFields = oauthLoginFields;
        }

        return this;
    }
    
    @Deprecated
    public AccountLoginParamsBuilder userInfoFields(String userInfoFields) {
        if (!TextUtils.isEmpty(userInfoFields)) {
            mUserInfoFields = userInfoFields;
        }

        return this;
    }
    
    public AccountLoginParamsBuilder pickProtocolCheckbox(boolean b) {
        // Written straight into the bundle; nothing is stored unless this is called.
        mBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", b);
        return this;
    }
    
    /**
     * 是否显示隐私协议的勾选框
     * @param b 
     */
    public AccountLoginParamsBuilder showProtocolCheckboxAccount(boolean b) {
    	// The account, phone-password, SMS and ISP login checkboxes each have their own key, so
    	// each must be set separately.
    	mBundle.putBoolean("qihoo_account_protocol_checkbox_account", b);
        return this;
    }
    
    /**
     * 是否显示隐私协议的勾选框
     * @param b 
     */
    public AccountLoginParamsBuilder showProtocolCheckboxPhonePwd(boolean b) {
    	mBundle.putBoolean("qihoo_account_protocol_checkbox_phone_pwd", b);
        return this;
    }
    
    /**
     * 是否显示隐私协议的勾选框
     * @param b 
     */
    public AccountLoginParamsBuilder showProtocolCheckboxSMS(boolean b) {
    	mBundle.putBoolean("qihoo_account_protocol_checkbox_sms", b);
        return this;
    }
    
    /**
     * 是否显示隐私协议的勾选框
     * @param b 
     */
    public AccountLoginParamsBuilder showProtocolCheckboxIsp(boolean b) {
    	mBundle.putBoolean("qihoo_account_protocol_checkbox_isp", b);
        return this;
    }
    
    /**
     * 授权登录方式
     * @param UMCLoginWay
     * @param phoneNum
     */
    public AccountLoginParamsBuilder enableUMCLogin(String UMCLoginWay, String phoneNum){
    	// Both values are stored as given, nulls included.
    	mBundle.putString("qihoo_account_umc_login_way", UMCLoginWay);
    	mBundle.putString("qihoo_account_umc_login_phone_number", phoneNum);
    	return this;
    }
    
    /**
     * 是否在授权登录界面显示不是当前手机号提示
     * @param b
     */
    public AccountLoginParamsBuilder showUMCPhoneCheck(boolean b) {
    	// Each of these flags is written immediately and stays absent from the bundle unless its
    	// setter is called.
    	mBundle.putBoolean("qihoo_account_umc_auth_check_phone_different", b);
        return this;
    }
    
    /**
     * 是否在授权登录界面显示协议中的运营商图标
     * @param b
     */
    public AccountLoginParamsBuilder showProtocolUMCIcon(boolean b) {
    	mBundle.putBoolean("qihoo_account_show_icon_umc", b);
        return this;
    }

    public AccountLoginParamsBuilder isOnlyPhoneLogin(boolean b){
    	mBundle.putBoolean("qihoo_account_is_only_phone_login", b);
    	return this;
    }
    
    /**
     * 设置使用标准ui登录
     */
    public AccountLoginParamsBuilder postStandardUI(){
    	mBundle.putBoolean("qihoo_is_use_standard_ui_login", true);
    	return this;
    }
    
    /**
     * 邮箱注册还是手机注册优先展示
     * @param way
     */
    public AccountLoginParamsBuilder setPriRegWay(String way){
    	// Null keeps the current way; build() writes mRegisterFirstWay to the bundle.
    	if (way == null) {
            return this;
        }
    	// Field-backed, so a later setRegisterFirstWay call before build() replaces this value.
    	mRegisterFirstWay = way;
        return this;
    }

    public AccountLoginParamsBuilder setRegisterFirstWay(String registerFirstWay) {
        // Unlike setPriRegWay there is no null check, so passing null leads build() to store null
        // under the register-first-way key.
        mRegisterFirstWay = registerFirstWay;
        return this;
    }
    
    /**
     * 设置是否需要展示手机密码登录注册页面
     * @param b
     */
    public AccountLoginParamsBuilder setPhoneLoginEnable(boolean b){
    	mBundle.putBoolean("qihoo_accounts_account_phone_login_enable", b);
    	return this;
    }
    
    /**
     * 邮箱找回密码还是手机找回密码优先展示
     * @param way
     */
    public AccountLoginParamsBuilder setPriFindPwdWay(String way){
        // Null leaves the key absent; an empty string is still stored.
        if (way == null) {
            return this;
        }
        mBundle.putString("qihoo_accounts_account_find_pwd_first_way", way);
        return this;
    }
    
    public AccountLoginParamsBuilder saveLastLogin(boolean saveLastLogin) {
        // Field-backed and written under "show_last_account" at build time; the default is true.
        mSaveLastLogin = saveLastLogin;
        return this;
    }
    
    public AccountLoginParamsBuilder completeUserInfo(String completeUserInfo) {
        // Null and empty are ignored, keeping the "0" default.
        if (!TextUtils.isEmpty(completeUserInfo)) {
            mCompleteUserInfo = completeUserInfo;
        }

        return this;
    }
    
    public AccountLoginParamsBuilder completeUserInfoShowView(String completeUserInfoShowView) {
        // Same rule as completeUserInfo; the default is "2".
        if (!TextUtils.isEmpty(completeUserInfoShowView)) {
            mCompleteUserInfoShowView = completeUserInfoShowView;
        }

        return this;
    }
    
    public AccountLoginParamsBuilder headIconSize(String headIconSize) {
        // An empty size keeps the default "q".
        if (!TextUtils.isEmpty(headIconSize)) {
            mHeadIconSize = headIconSize;
        }

        return this;
    }
    
    public AccountLoginParamsBuilder isSupportLandscape(boolean supportLandscape) {
        
        // Always clears the force flag. For example, calling isSupportAndForceLandscape(true,
        // true) and then isSupportLandscape(true) leaves force-landscape false.
        isSupportAndForceLandscape(supportLandscape, false);
        return this;
    }
    
    /**
     * 
     * @param supportLandscape 是否支持横屏
     * @param forceInLandscape 是否强制横屏
     */
    public AccountLoginParamsBuilder isSupportAndForceLandscape(boolean supportLandscape, boolean forceInLandscape) {
        
        // Both keys are written on every call, so the later call to either landscape method wins
        // for both flags.
        mBundle.putBoolean("qihoo_account_is_support_landscape",supportLandscape);
        mBundle.putBoolean("qihoo_account_is_force_landscape", forceInLandscape);
        return this;
    }

    public AccountLoginParamsBuilder accountLoginTitle(String title){
        // The title setters below share one rule: null skips the write, but an empty string is
        // stored and so replaces any title set earlier.
        if (title == null) {
            return this;
        }
        mBundle.putString("qihoo_accounts_account_login_title", title);
        return this;
    }
    public AccountLoginParamsBuilder accountLoginSubTitle(String title){
        if (title == null) {
            return this;
        }
        mBundle.putString("qihoo_accounts_account_login_sub_title", title);
        return this;
    }
    
    public AccountLoginParamsBuilder phonePwdLoginTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_accounts_phone_pwd_login_title", title);
        return this;
    }
    public AccountLoginParamsBuilder phonePwdLoginSubTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_accounts_phone_pwd_login_sub_title", title);
        return this;
    }
    public AccountLoginParamsBuilder passiveLoginTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_accounts_passive_login_title", title);
        return this;
    }
    public AccountLoginParamsBuilder passiveLoginSubTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_accounts_passive_login_sub_title", title);
        return this;
    }
    public AccountLoginParamsBuilder umcLoginTitle(String title){
        if (title == null) {
            return this;
        }
        mBundle.putString("qihoo_accounts_umc_login_title", title);
        return this;
    }
    public AccountLoginParamsBuilder umcLoginSubTitle(String title){
        if (title == null) {
            return this;
        }
        mBundle.putString("qihoo_accounts_umc_login_sub_title", title);
        return this;
    }

    /**
     * 自动发送短信验证码
     * @param account
     * @param country
     * @param autoLogin
     */
    public AccountLoginParamsBuilder autoSendSMS(String account, Country country, boolean autoLogin) {
        // The country may be null; the three keys are written together, so a later call replaces
        // all of them.
        mBundle.putString("_quc_subpage_auto_login_account", account);
        mBundle.putParcelable("_quc_subpage_auto_login_country", country);
        mBundle.putBoolean("_quc_subpage_auto_login", autoLogin);
        return this;
    }

    public AccountLoginParamsBuilder autoSendSMSOnlyChina(String account, boolean autoLogin) {
        // Delegates with a null country, so the country key is stored as null.
        return autoSendSMS(account, null, autoLogin);
    }
    
    /**
     * 是否显示隐藏找回密码按钮
     * @param show
     */
    public AccountLoginParamsBuilder showFindPwdEnterPage(boolean show){
    	// Written immediately; it uses a different key from the one set by setFindPwdBtnShow.
    	mBundle.putBoolean("qihoo_account_find_password_enter_enable", show);
    	return this;
    }
    
    public AccountLoginParamsBuilder smsCodeLoginTitle(String title){
    	// Null is skipped here too; each page's title and subtitle use separate keys.
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_account_phone_login_page_title", title);
        return this;
    }
    public AccountLoginParamsBuilder smsCodeLoginSubTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_account_phone_login_page_sub_title", title);
        return this;
    }
    public AccountLoginParamsBuilder emailRegisterTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_account_email_register_page_title", title);
        return this;
    }
    public AccountLoginParamsBuilder emailRegisterSubTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_account_email_register_page_sub_title", title);
        return this;
    }
    public AccountLoginParamsBuilder smsVerifyTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_account_sms_verify_page_title", title);
        return this;
    }
    public AccountLoginParamsBuilder smsVerifySubTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_account_sms_verify_page_sub_title", title);
        return this;
    }
    public AccountLoginParamsBuilder captchaVerifyTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_account_sms_captcha_verify_page_title", title);
        return this;
    }
    public AccountLoginParamsBuilder captchaVerifySubTitle(String title){
    	if (title == null) {
            return this;
        }
    	mBundle.putString("qihoo_account_sms_captcha_verify_page_sub_title", title);
        return this;
    }
    public AccountLoginParamsBuilder mobileRegisterTitle(String title){
    	if (title == null) {
    		return this;
    	}
    	mBundle.putString("qihoo_account_mobile_register_page_title", title);
    	return this;
    }
    public AccountLoginParamsBuilder mobileRegisterSubTitle(String title){
    	if (title == null) {
    		return this;
    	}
    	mBundle.putString("qihoo_account_mobile_register_page_sub_title", title);
    	return this;
    }
    
    /**
     * 绑定手机页面修改
     * @param title
     */
    public AccountLoginParamsBuilder bindMobileTitle(String title) {
    	// Null keeps any earlier bind-mobile title.
    	if (title == null) {
    		return this;
    	}
    	
    	mBundle.putString("qihoo_account_bind_mobile_page_title", title);
        return this;
    }
    
    
    /**
     * 绑定手机页面修改
     * @param title
     */
    public AccountLoginParamsBuilder bindMobileSubTitle(String title) {
    	if (title == null) {
    		return this;
    	}
    	
    	// The subtitle is stored under the top-tips key of the bind-mobile page.
    	mBundle.putString("qihoo_account_bind_mobile_top_tips", title);
        return this;
    }
    /**
     * 是否开启防劫持功能
     * @param show
     */
    public AccountLoginParamsBuilder enableAntihijack(boolean show) {
    	// Each of these feature flags is stored only when its setter is called, so the bundle
    	// lacks the key otherwise.
    	mBundle.putBoolean("qihoo_account_antihijack_enable", show);
        return this;
    }
    /**
     * 是否使用自定义错误提示
     * @param show
     */
    public AccountLoginParamsBuilder enableHintToast(boolean show) {
    	mBundle.putBoolean("qihoo_account_protocol_hint_enable", show);
        return this;
    }
    /**
     * 是否使用语音验证码功能
     * @param show
     */
    public AccountLoginParamsBuilder enableVoiceVerifyCode(boolean show) {
    	mBundle.putBoolean("qihoo_account_voice_code_enable", show);
        return this;
    }
    /**
     * 是否是全屏界面
     * @param show
     */
    public AccountLoginParamsBuilder isFullScreen(boolean show) {
    	mBundle.putBoolean("qihoo_account_is_full_page", show);
        return this;
    }
    
    public AccountLoginParamsBuilder setShowSwitch(Boolean show){
        // The Boolean is unboxed for putBoolean, so show must not be null.
        mBundle.putBoolean("qihoo_account_show_switch", show);
        return this;
    }
    
    //设置页面的底部帮助跳转项
    public AccountLoginParamsBuilder setHelpUrlAndShow(String helpUrl,Boolean show){
        // The URL is stored only when non-empty, but the show flag is always written. Like the
        // other Boolean parameters, it must not be null.
        if(!TextUtils.isEmpty(helpUrl)){
            mBundle.putString("qihoo_account_help_url", helpUrl);
        }
        mBundle.putBoolean("qihoo_account_show_help", show);
        return this;
    }
    
    //是否显示找回密码按钮
    public AccountLoginParamsBuilder setFindPwdBtnShow(Boolean show){
        // Unboxed like setShowSwitch, so a null argument cannot be passed.
        mBundle.putBoolean("qihoo_account_show_find_pwd", show);
        return this;
    }
    
    //用户协议页面的url
    public AccountLoginParamsBuilder setLicenseAndPrivacyUrl(String license,String privacy){
        // Each URL is written only when non-empty, so an empty argument keeps any value set
        // earlier.
        if(!TextUtils.isEmpty(license)){
            mBundle.putString("qihoo_account_license_url", license);
        }
        if(!TextUtils.isEmpty(privacy)){
            mBundle.putString("qihoo_account_privacy_url", privacy);
        }
        // Set to true on every call, even when both URLs were empty and nothing else was written.
        mBundle.putBoolean("white_url", true);
        return this;
    }

    /**
     * 用户协议页面的url
     * @param license
     * @param privacy
     * @param customString 自定义字符串
     * @return
     */
    public AccountLoginParamsBuilder setLicenseAndPrivacyUrl(String license, String privacy, String customString){
        if(!TextUtils.isEmpty(license)){
            mBundle.putString("qihoo_account_license_url", license);
        }
        if(!TextUtils.isEmpty(privacy)){
            mBundle.putString("qihoo_account_privacy_url", privacy);
        }
        if (!TextUtils.isEmpty(customString)) {
            // The extra string follows the same rule as the two URLs: it is skipped when empty,
            // and "white_url" is still set.
            mBundle.putString("qihoo_account_custom_url", customString);
        }
        mBundle.putBoolean("white_url", true);
        return this;
    }
    
    /**
     * 自定义请求参数设置
     * @param params
     */
    public AccountLoginParamsBuilder customeRequestParams(Bundle params) {
    	// The nested bundle is stored as passed, including null.
    	mBundle.putBundle("qihoo_account_custome_request_params", params);
    	return this;
    }
    
    public AccountLoginParamsBuilder isHideStatusBar(boolean isHide) {
    	// Each hide flag is written directly under its own key.
    	mBundle.putBoolean("qihoo_account_is_hide_status_bar", isHide);
    	return this;
    }
    
    public AccountLoginParamsBuilder isHideCloseImg(boolean isHide) {
    	mBundle.putBoolean("qihoo_account_is_hide_close_img", isHide);
    	return this;
    }
    /**
     * 是否隐藏账号登录
     * @param isHide
     * @return
     */
    public AccountLoginParamsBuilder isHideAccountLogin(boolean isHide){
    	mBundle.putBoolean("qihoo_account_is_hide_account_login", isHide);
    	return this;
    }
    
    /**
     * 隐藏短信登录
     * @param isHide
     */
    public AccountLoginParamsBuilder hideSMSLogin(boolean isHide){
    	mBundle.putBoolean("qihoo_is_hide_sms_login", isHide);
    	return this;
    }
    
    /**
     * 隐藏手机密码登录
     * @param isHide
     */
    public AccountLoginParamsBuilder hidePhonePwdLogin(boolean isHide){
    	mBundle.putBoolean("qihoo_is_hide_phone_pwd_login", isHide);
    	return this;
    }
    
    /**
     * 隐藏账号密码登录
     * @param isHide
     */
    public AccountLoginParamsBuilder hideAccountPwdLogin(boolean isHide){
    	mBundle.putBoolean("qihoo_is_hide_account_pwd_login", isHide);
    	return this;
    }
    
    /**
     * 隐藏注册按钮
     * @param hideRegisterBtn
     * @return
     */
    public AccountLoginParamsBuilder hideRegisterBtn(boolean hideRegisterBtn){
    	// The argument is stored unchanged, with no inversion.
    	mBundle.putBoolean("qihoo_accounts_account_register_btn_enable", hideRegisterBtn);
    	return this;
    }
    
    /**
     * 是否显示其他登录方式
     * @param showOtherLoginBtn
     * @return
     */
    public AccountLoginParamsBuilder showOtherLoginBtn(boolean showOtherLoginBtn){
    	mBundle.putBoolean("qihoo_account_other_login_ways_enable", showOtherLoginBtn);
    	return this;
    }
    
    /**
     * 手机注册时，是否隐藏邮箱注册按钮
     * @param showEmailBtn
     * @return
     */
    public AccountLoginParamsBuilder showEmailBtnInMobileRegister(boolean showEmailBtn){
    	mBundle.putBoolean("qihoo_account_email_register_btn_enable", showEmailBtn);
    	return this;
    }
    
    /**
     * 邮箱注册时，是否隐藏手机注册按钮
     * @param showMobileBtn
     * @return
     */
    public AccountLoginParamsBuilder showMobileBtnInEmailRegister(boolean showMobileBtn){
    	mBundle.putBoolean("qihoo_account_mobile_register_btn_enable", showMobileBtn);
    	return this;
    }
    
    // 多个手机号绑定同一个账号
    public AccountLoginParamsBuilder isSupportMultiBindMobile(boolean isSupport){
        // Written directly; defaults to absent.
        mBundle.putBoolean("qihoo_account_support_multi_bind", isSupport);
        return this;
    }

    public Bundle build() {
        // Runs on every call, so a second build() copies the fields again. Because the same
        // mBundle is returned, setter calls made after build() also change the bundle already
        // handed out.
        createDefaultBundle();
        return mBundle;
    }
    
}
