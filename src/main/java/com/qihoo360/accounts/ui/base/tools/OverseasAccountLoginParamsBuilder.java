/*
 * Collects options for an overseas login screen into one Bundle through chained setters, each
 * returning the builder. build writes a fixed set of defaults into the same Bundle and returns it:
 * first page, status bar, full page and the userinfo show-view value. Setters given null or empty
 * input leave the Bundle as it was, apart from the flags they always write.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.os.Bundle;
import android.text.TextUtils;

public class OverseasAccountLoginParamsBuilder {

    private Bundle mBundle;

    public OverseasAccountLoginParamsBuilder() {
        mBundle = new Bundle();
    }

    /**
     * Called only from build, after all setters, so these four keys always hold these values in
     * the result; no setter writes the same keys.
     */
    private void createDefaultBundle() {
        mBundle.putString("qihoo_account_first_page", "qihoo_account_overseas_login_view");
        mBundle.putBoolean("qihoo_account_is_hide_status_bar", false);
        mBundle.putBoolean("qihoo_account_is_full_page", true);
        mBundle.putString("socialize_login_set_userinfo_showview", "2");
    }

    /**
     * A null array is ignored, keeping any array set by an earlier call, while a non-null one
     * replaces it. addLoginPrefs and addRegPrefs behave the same way.
     */
    public OverseasAccountLoginParamsBuilder addAuthLoginPrefs(String[] prefInfo) {
        if (prefInfo == null) {
            return this;
        }
        mBundle.putStringArray("qihoo_account_overseas_auth_login", prefInfo);
        return this;
    }

    public OverseasAccountLoginParamsBuilder addLoginPrefs(String[] prefInfo) {
        if (prefInfo == null) {
            return this;
        }
        mBundle.putStringArray("qihoo_account_overseas_login", prefInfo);
        return this;
    }

    public OverseasAccountLoginParamsBuilder addRegPrefs(String[] prefInfo) {
        if (prefInfo == null) {
            return this;
        }
        mBundle.putStringArray("qihoo_account_overseas_register", prefInfo);
        return this;
    }

    /**
     * Returns the builder's own Bundle, not a copy. Setters called afterwards change the Bundle
     * already handed out, and calling build again returns the same object.
     */
    public Bundle build() {
        createDefaultBundle();
        return mBundle;
    }

    public OverseasAccountLoginParamsBuilder setHelpUrlAndShow(String helpUrl, Boolean showHelp) {
        if (!TextUtils.isEmpty(helpUrl)) {
            mBundle.putString("qihoo_account_help_url", helpUrl);
        }
        // showHelp is unboxed here, so it must not be null. It is written even when helpUrl is
        // empty.
        mBundle.putBoolean("qihoo_account_show_help", showHelp);
        return this;
    }

    public OverseasAccountLoginParamsBuilder setLicenseAndPrivacyUrl(String licenseUrl, String privacyUrl) {
        if (!TextUtils.isEmpty(licenseUrl)) {
            mBundle.putString("qihoo_account_license_url", licenseUrl);
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            mBundle.putString("qihoo_account_privacy_url", privacyUrl);
        }
        // white_url is set to true on every call, even when both URLs are empty and neither is
        // stored.
        mBundle.putBoolean("white_url", true);
        return this;
    }

    /**
     * 海外自运营login、reglogin、findpwd规划,TABVIEW中默认都有退出按钮，是否显示，请在初始化的时候传入，参数值为true或false
     */
    public OverseasAccountLoginParamsBuilder showExitButton(boolean showExit) {
        mBundle.putBoolean("qihoo_account_overseas_show_exit", showExit);
        return this;
    }

    /**
     * 是否允许显示找回密码入口
     */
    public OverseasAccountLoginParamsBuilder showFindPwdEnterPage(boolean showEnter) {
        mBundle.putBoolean("qihoo_account_find_password_enter_enable", showEnter);
        return this;
    }
}
