/*
 * String keys for reading and writing settings-page extras in a Bundle. QihooAccountSettingUtils
 * puts values under KEY_SETTING_ACCOUNT_MANAGER_LOGIN_TYPE and KEY_SETTING_QIHOO_ACCOUNT when it
 * fills launch bundles.
 */
package com.qihoo360.accounts.userinfo.settings;

public interface ISettingBundleKeys {

    String KEY_SETTING_AREA = "qihoo_account_setting_area";

    String KEY_SETTING_ACCOUNT_CLOSE = "qihoo_account_setting_account_close";

    /**
     * toQihooAccountSettingPage stores a String here with putSerializable, and only when the list
     * bundle is non-null.
     */
    String KEY_SETTING_ACCOUNT_MANAGER_LOGIN_TYPE = "qihoo_account_setting_account_manager_login_type";

    String KEY_SETTING_CITY = "qihoo_account_setting_city";

    String KEY_SETTING_LIST_ITEMS = "qihoo_accounts_setting_list_items";

    String KEY_SETTING_LOGINEMAIL = "qihoo_account_setting_loginemail";

    String KEY_SETTING_LOGOUT = "qihoo_account_setting_logout";

    String KEY_SETTING_NEW_AVATAR_URL = "qihoo_accounts_setting_new_avatar";

    String KEY_SETTING_NICKNAME = "qihoo_account_setting_nickname";

    String KEY_SETTING_NICKNAME_QID = "qihoo_account_setting_nickname_qid";

    String KEY_SETTING_PROVINCE = "qihoo_account_setting_province";

    String KEY_SETTING_Q = "qihoo_accounts_setting_q";

    String KEY_SETTING_QID = "qihoo_accounts_setting_qid";

    /**
     * toAccountManagerPage stores the account here as a Parcelable inside the caller's plugin
     * params bundle.
     */
    String KEY_SETTING_QIHOO_ACCOUNT = "qihoo_accounts_qihoo_account";

    String KEY_SETTING_BIRTHDAY = "qihoo_account_setting_birthday";

    String KEY_SETTING_SEX = "qihoo_account_setting_sex";

    String KEY_SETTING_SIGNATURE = "qihoo_account_setting_signature";

    String KEY_SETTING_T = "qihoo_accounts_setting_t";

    String KEY_SETTING_USERNAME = "qihoo_account_setting_username";

    String KEY_SETTING_USERNAME_EDIT = "qihoo_account_setting_username_edit";

}
