/*
 * Static entry points that open the account settings screens. Native setting screens are opened
 * through each activity's launch method with the caller's activity and request code. Web pages
 * (email binding and change, closing the account, login records, mobile, password, security check)
 * all pass through the private toWebPage, which supplies default login params before calling
 * AddAccountsUtils.toWebPage. Each web page has a short overload that passes null login params and
 * a full overload that fixes the page URL. getDefaultSettingsList and getAllSettingsList use
 * SettingListBuilder to build the grouped item Bundle that callers pass to
 * toQihooAccountSettingPage as listData.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAreaActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAuthManagerActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetAvatarActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetBirthdayActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetNicknameActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetSexActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetSignatureActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetUsernameActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSettingsActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooSetAccountManagerActivity;
import com.qihoo360.accounts.userinfo.settings.model.BindAuthModel;

import java.util.ArrayList;

public class QihooAccountSettingUtils {

    /**
     * Short form with no listener and no login type. Because it passes null for both, a non-null
     * listData still gets both keys written, each holding null.
     */
    public static void toQihooAccountSettingPage(Activity activity, QihooAccount qihooAccount,
            Bundle listData, int requestCode) {
        toQihooAccountSettingPage(activity, qihooAccount, null, listData, null, requestCode);
    }

    /**
     * Writes the listener and login type into the caller's own listData bundle before launch, so
     * that bundle is modified in place. When listData is null it is passed on as null, and the
     * listener and login type are dropped.
     */
    public static void toQihooAccountSettingPage(Activity activity, QihooAccount qihooAccount,
            IAccountListener listener, Bundle listData,
            String accountManagerLoginType, int requestCode) {
        if (listData != null) {
            // This key is a literal string and is not declared in ISettingBundleKeys, so any code
            // that reads it must use the same text.
            listData.putSerializable("qihoo_account_callback_listener",
                    listener);
            listData.putSerializable(ISettingBundleKeys.KEY_SETTING_ACCOUNT_MANAGER_LOGIN_TYPE,
                    accountManagerLoginType);
        }

        QihooAccountSettingsActivity.launch(activity, qihooAccount, listData, requestCode);
    }

    /**
     * The account reaches the manager page only inside pluginParams. If pluginParams is null, the
     * account is not passed at all.
     */
    public static void toAccountManagerPage(Activity activity, Bundle pluginParams,
            QihooAccount qihooAccount, int requestCode) {
        if(pluginParams != null) {
            pluginParams.putParcelable(ISettingBundleKeys.KEY_SETTING_QIHOO_ACCOUNT, qihooAccount);
        }
        QihooSetAccountManagerActivity.launch(activity, pluginParams, requestCode);
    }

    /**
     * Short overloads like this one pass null login params, which makes toWebPage build its
     * full-screen default.
     */
    public static void toBindLoginEmailWebPage(Activity activity, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        toBindLoginEmailWebPage(activity, null, origin, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toBindLoginEmailWebPage(Activity activity, Bundle loginParams, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        // The web-page methods differ only in this fixed URL, which is passed to
        // AddAccountsUtils.toWebPage as the extra argument.
        String extra = "https://account.example/active/setemailwap?client=app&appJumpNotify=1";
        toWebPage(activity, loginParams, origin, extra, bizType, bizParam, webOrigin, requestCode);
    }

    /**
     * The province and city resource ids are forwarded unchanged alongside the current province
     * and city strings.
     */
    public static void toSetArea(Activity activity, String qid, String currentProvince,
            String currentCity, int provinceResId, int cityResId, int requestCode) {
        QihooAccountSetAreaActivity.launch(activity,
                qid, currentProvince, currentCity, provinceResId, cityResId, requestCode);
    }

    public static void toCloseAccountWebPage(Activity activity, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        toCloseAccountWebPage(activity, null, origin, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toCloseAccountWebPage(Activity activity, Bundle loginParams, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        String extra = "https://account.example/cancel/wap?client=app&appJumpNotify=1";
        toWebPage(activity, loginParams, origin, extra, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toLoginRecordsWebPage(Activity activity, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        toLoginRecordsWebPage(activity, null, origin, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toLoginRecordsWebPage(Activity activity, Bundle loginParams, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        String extra = "https://account.example/activity/loginrecord?client=app&appJumpNotify=1";
        toWebPage(activity, loginParams, origin, extra, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toModifyLoginEmailWebPage(Activity activity, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        toModifyLoginEmailWebPage(activity, null, origin, bizType, bizParam, webOrigin,
                requestCode);
    }

    public static void toModifyLoginEmailWebPage(Activity activity, Bundle loginParams,
            String origin, String bizType, String bizParam, String webOrigin,
            int requestCode) {
        String extra = "https://account.example/active/modifyemailwap?client=app&appJumpNotify=1";
        toWebPage(activity, loginParams, origin, extra, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toModifyMobileWebPage(Activity activity, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        toModifyMobileWebPage(activity, null, origin, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toModifyMobileWebPage(Activity activity, Bundle loginParams, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        // Unlike the other pages, this URL carries appJumpNotify=2 instead of 1.
        String extra = "https://account.example/security/changemobilewap?client=app&appJumpNotify=2";
        toWebPage(activity, loginParams, origin, extra, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toModifyPasswordWebPage(Activity activity, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        toModifyPasswordWebPage(activity, null, origin, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toModifyPasswordWebPage(Activity activity, Bundle loginParams, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        // Only this page URL also adds isShowSuccess=1.
        String extra = "https://account.example/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1";
        toWebPage(activity, loginParams, origin, extra, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toSetAvatar(Activity activity, String qid,
            String avatarUrl, int requestCode) {
        QihooAccountSetAvatarActivity.launch(activity, qid, avatarUrl, requestCode);
    }

    public static void toSetNickname(Activity activity, String qid, String nickname,
            String webNickname, int requestCode) {
        QihooAccountSetNicknameActivity.launch(activity,
                qid, nickname, webNickname, requestCode);
    }

    /**
     * The signature, birthday and sex pages get origin and bizType but no bizParam, and the
     * username page gets only origin.
     */
    public static void toSetSignature(Activity activity, String qid, String signature,
            String origin, String bizType, int requestCode) {
        QihooAccountSetSignatureActivity.launch(activity,
                qid, signature, origin, bizType, requestCode);
    }

    public static void toSecurityCheckWebPage(Activity activity, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        toSecurityCheckWebPage(activity, null, origin, bizType, bizParam, webOrigin, requestCode);
    }

    public static void toSecurityCheckWebPage(Activity activity, Bundle loginParams, String origin,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        String extra = "https://account.example/profile/accountCheck?client=app&appJumpNotify=1";
        toWebPage(activity, loginParams, origin, extra, bizType, bizParam, webOrigin, requestCode);
    }

    /**
     * Every web-page method goes through here. A null loginParams is replaced by a new bundle set
     * for full screen with the close image hidden. A bundle from the caller is used as it is, so
     * those two options apply only when the caller passes none.
     */
    private static void toWebPage(Activity activity, Bundle loginParams, String origin, String extra,
            String bizType, String bizParam, String webOrigin, int requestCode) {
        if (loginParams == null) {
            AccountLoginParamsBuilder builder = new AccountLoginParamsBuilder();
            builder.isFullScreen(true);
            builder.isHideCloseImg(true);
            loginParams = builder.build();
        }
        AddAccountsUtils.toWebPage(activity, loginParams, requestCode,
                origin, extra, bizType, bizParam, webOrigin);
    }

    public static void toSetBirthday(Activity activity, String qid, String birthday,
            String origin, String bizType, int requestCode) {
        QihooAccountSetBirthdayActivity.launch(activity,
                qid, birthday, origin, bizType, requestCode);
    }

    public static void toSetSex(Activity activity, String qid, String origin,
            String bizType, int sex, int requestCode) {
        QihooAccountSetSexActivity.launch(activity, qid, origin, bizType, sex, requestCode);
    }

    public static void toSetUsername(Activity activity, String qid, String username,
            String origin, int requestCode) {
        QihooAccountSetUsernameActivity.launch(
                activity, qid, username, origin, requestCode);
    }

    /**
     * Shorter list. Group 1 has avatar, nickname, sex, area and signature. Group 2 has mobile and
     * three social bindings. Group 3 has only modify password. Logout is added after the groups as
     * a standalone item. Each group() call ends its group so the chain can start the next
     * groupBuilder or finish with item and build.
     */
    public static Bundle getDefaultSettingsList() {
        SettingListBuilder builder = new SettingListBuilder();
        // group ids: 1 account, 2 bindings, 3 security
        return builder.
                groupBuilder(builder, 1).groupItems(
                        SettingItemIDs.SETTING_ITEM_AVATAR,
                        SettingItemIDs.SETTING_ITEM_NICKNAME,
                        SettingItemIDs.SETTING_ITEM_SEX,
                        SettingItemIDs.SETTING_ITEM_AREA,
                        SettingItemIDs.SETTING_ITEM_SIGNATURE
                ).group().
                groupBuilder(builder, 2).groupItems(
                        SettingItemIDs.SETTING_ITEM_MOBILE,
                        SettingItemIDs.SETTING_ITEM_WECHAT,
                        SettingItemIDs.SETTING_ITEM_QQ,
                        SettingItemIDs.SETTING_ITEM_SINA
                ).group().
                groupBuilder(builder, 3).groupItem(
                        SettingItemIDs.SETTING_ITEM_MODIFY_PASSWORD
                ).group().item(SettingItemIDs.SETTING_ITEM_LOGOUT).build();
    }

    /**
     * Full list. It adds username and birthday to group 1, login email and account manager to
     * group 2, and login records, security check and close account to group 3. Rows follow
     * argument order, not id order.
     */
    public static Bundle getAllSettingsList() {
        SettingListBuilder builder = new SettingListBuilder();
        return builder.
                groupBuilder(builder, 1).groupItems(
                        SettingItemIDs.SETTING_ITEM_AVATAR,
                        SettingItemIDs.SETTING_ITEM_USERNAME,
                        SettingItemIDs.SETTING_ITEM_NICKNAME,
                        SettingItemIDs.SETTING_ITEM_SEX,
                        SettingItemIDs.SETTING_ITEM_BIRTHDAY,
                        SettingItemIDs.SETTING_ITEM_AREA,
                        SettingItemIDs.SETTING_ITEM_SIGNATURE
                ).group().
                groupBuilder(builder, 2).groupItems(
                        SettingItemIDs.SETTING_ITEM_MOBILE,
                        SettingItemIDs.SETTING_ITEM_LOGIN_EMAIL,
                        SettingItemIDs.SETTING_ITEM_WECHAT,
                        SettingItemIDs.SETTING_ITEM_QQ,
                        SettingItemIDs.SETTING_ITEM_SINA,
                        SettingItemIDs.SETTING_ITEM_ACCOUNT_MANAGER
                ).group().
                groupBuilder(builder, 3).groupItems(
                        SettingItemIDs.SETTING_ITEM_MODIFY_PASSWORD,
                        SettingItemIDs.SETTING_ITEM_LOGIN_RECORDS,
                        SettingItemIDs.SETTING_ITEM_SECURITY_CHECK,
                        SettingItemIDs.SETTING_ITEM_CLOSE_ACCOUNT
                ).group().item(SettingItemIDs.SETTING_ITEM_LOGOUT).build();
    }

    /**
     * Opens the authorization manager page with the caller's list of BindAuthModel entries plus
     * the origin and bizParam values.
     */
    public static void toBindAuthManagerPage(Activity activity, String webOrigin,
            ArrayList<BindAuthModel> list, String origin, String bizParam, int requestCode) {
        QihooAccountSetAuthManagerActivity.launch(activity,
                webOrigin, list, origin, bizParam, requestCode);
    }
}
