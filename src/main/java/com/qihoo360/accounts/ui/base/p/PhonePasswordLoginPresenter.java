/*
 * Drives phone-and-password login. It chooses which country and phone number to prefill, lets the
 * user pick a country through a screen opened with request code 17, and passes the current
 * country, phone and password to a captcha screen when one is needed. On success it stores the
 * phone, the country and the platform tag "PhonePwd". A later onCreate checks that tag to decide
 * whether to prefill the last login.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.QAccountInfoLocalManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.base.tools.saver.SavedMobileModel;
import com.qihoo360.accounts.ui.base.v.IPhoneLoginView;

public class PhonePasswordLoginPresenter extends BasePasswordLoginPresenter<IPhoneLoginView> {
    /**
     * These keys are written by generateAutoLoginBundle and read by onCreate to prefill the
     * account.
     */
    public static final String KEY_AUTO_LOGIN_PHONE = "_quc_subpage_auto_login_phone";
    public static final String KEY_AUTO_LOGIN_COUNTRY = "_quc_subpage_phone_login_country";
    /**
     * Starts as the default country in onCreate and is then overwritten by saved or auto-login
     * data, and later by a country picked in onActivityResult.
     */
    private Country mCountry;
    private PhoneLastLoginSaver mPhoneLastLoginSaver;
    private LastLoginCountrySaver mlastLoginCountrySaver;

    /**
     * Puts the phone and country under the keys that onCreate reads, so a page opened with these
     * args starts with that account filled in.
     */
    public static Bundle generateAutoLoginBundle(Country currentCountry, String phoneNumber, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(PhonePasswordLoginPresenter.KEY_AUTO_LOGIN_PHONE, phoneNumber);
        bundle.putParcelable(PhonePasswordLoginPresenter.KEY_AUTO_LOGIN_COUNTRY, currentCountry);
        return bundle;
    }

    @Override
    public void doCommandCaptcha() {
        // The third argument is an empty string; the two flags and the find-password way come from
        // inherited fields.
        Bundle bundleToPwdCaptchaVerify = PwdCaptchaVerifyPresenter.generateArgs(mCountry
                , mView.getPhoneNumber(), "", mView.getPassword());
        bundleToPwdCaptchaVerify.putBoolean("qihoo_account_be_cover", false);
        bundleToPwdCaptchaVerify.putBoolean("qihoo_account_find_password_enter_enable", mFindPwdEnterEnable);
        bundleToPwdCaptchaVerify.putString("qihoo_accounts_account_find_pwd_first_way", mPriFindPwdWay);
        mView.showCaptchaView(bundleToPwdCaptchaVerify);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: country selection request
        if (17 == requestCode
                && resultCode == Activity.RESULT_OK) {
            // Request code 17 is the one onResume passes to showView for the country picker; the
            // chosen country comes back in the "data" extra and replaces mCountry before the view
            // is updated.
            mCountry = data.getParcelableExtra("data");
            mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
        mPhoneLastLoginSaver = new PhoneLastLoginSaver(mActivity);
        SavedMobileModel lastLoginPhoneModel = mPhoneLastLoginSaver.getData();
        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);

        // The last phone is prefilled only when the args ask for it and the last successful login
        // was tagged "PhonePwd", the tag that onSuccess saves.
        boolean isLastLogin = savedInstanceState.getBoolean("show_last_account")
                && ("PhonePwd".equals(new LastLoginPlatformSaver(mActivity).getData()));
        if (isLastLogin && lastLoginPhoneModel != null) {
            mCountry = lastLoginPhoneModel.getCountry();
            String lastPhoneNumber = lastLoginPhoneModel.getPhoneNumber();
            // A saved model with no country or an empty number leaves the fields unfilled, but
            // mCountry has already been replaced by the saved country, which may be null.
            if (mCountry != null && !TextUtils.isEmpty(lastPhoneNumber)) {
                mView.setLastLoginPhone(mCountry.getCountryCode(), mCountry.getCountryName(),
                        lastPhoneNumber);
            }
        } else if (!TextUtils.isEmpty(mlastLoginCountrySaver.getData())) {
            // Without a usable last phone login, this falls back to the last saved country value
            // with an empty phone; the pattern accepts 5 to 15 digits after optional whitespace.
            mCountry = new Country("", mlastLoginCountrySaver.getData(),
                    "\\s*[0-9]{5,15}", "");
            mView.setLastLoginPhone(mCountry.getCountryCode(), mCountry.getCountryName(), "");

        }

        // Auto-login args override both earlier choices; any exception while reading them is
        // printed and ignored, and mCountry keeps the value set above.
        try {
            String autoLoginPhone = savedInstanceState.getString(KEY_AUTO_LOGIN_PHONE);
            Country autoLoginCountry = savedInstanceState.getParcelable(KEY_AUTO_LOGIN_COUNTRY);

            if (!TextUtils.isEmpty(autoLoginPhone) && autoLoginCountry != null) {
                mCountry = autoLoginCountry;
                mView.setAccount(autoLoginCountry.getCountryCode(), autoLoginPhone);
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }

        // The flag defaults to false when the args lack it.
        boolean supportOverseaType = savedInstanceState.getBoolean("support_oversea_type", false);
        mView.showCountrySelectView(supportOverseaType);

        QHStatManager.getInstance().onPageStart("login_mobile_page");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_mobile_page");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the action in onResume attaches it again each time the page comes back to the
        // foreground.
        mView.setCountryAction(new UserActionCallback() {
            @Override
            public void call() {
                showView("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("mobileLogin_region_button");

            }
        });
    }

    @Override
    public void onSuccess(UserTokenInfo userTokenInfo) {
        if (mPhoneLastLoginSaver != null) {
            // Saved before the base success handling runs; onCreate reads this model back when it
            // prefills the last login.
            mPhoneLastLoginSaver.saveData(new SavedMobileModel(mView.getPhoneNumber(), mCountry));
        }
        new LastLoginPlatformSaver(mActivity).saveData("PhonePwd");
        super.onSuccess(userTokenInfo);
        // Recorded after the base handling, using the same "PhonePwd" tag as the last-login
        // platform.
        new QAccountInfoLocalManager(mActivity).saveLoginedAccountType("PhonePwd");
    }
}
