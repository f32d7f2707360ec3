/*
 * Shows an account settings screen as a grouped list of rows, fills it with profile data fetched
 * from the network, and routes each row tap to an editing screen, a bind flow or a web page
 * started for a result. onCreate reads the launch extras into the front account and item lists,
 * builds the adapter with one click listener per item id, and then calls getUserInfoFromNet. On
 * success, that call writes the fetched values into the rows of mUpdateItemsList and redraws the
 * list. onActivityResult maps each request code to a local row update, a token refresh or a fresh
 * fetch, and marks mHasOperation so back navigation returns the current account with RESULT_OK.
 * Logout and account closing clear the cached profile and finish with flags in the result intent.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.LogoutManager;
import com.qihoo360.accounts.ui.base.settings.SettingUserInfoManager;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.QihooAccountSettingUtils;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.SettingItemButtonHolder;
import com.qihoo360.accounts.userinfo.settings.SettingItemImageHolder;
import com.qihoo360.accounts.userinfo.settings.SettingItemTextHolder;
import com.qihoo360.accounts.userinfo.settings.SettingListHelper;
import com.qihoo360.accounts.userinfo.settings.SettingMenuAdapter;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;
import com.qihoo360.accounts.userinfo.settings.model.BindAuthModel;
import com.qihoo360.accounts.userinfo.settings.model.QihooAccountSettingUserInfo;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemClickListener;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;
import com.qihoo360.accounts.userinfo.settings.tools.AccountManageHelper;
import com.qihoo360.accounts.userinfo.settings.tools.LocalBroadcastHelper;
import com.qihoo360.accounts.userinfo.settings.tools.ProvinceHelper;
import com.qihoo360.accounts.userinfo.settings.widget.recycler.RecyclerViewHelper;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the front account, the cached profile and the item models that all click listeners and
 * result handlers share. Most listeners read these fields when tapped, not when created, so they
 * see later changes to mSettingUserInfo or mFrontAccount. The bind and username listeners are the
 * exception: they carry their own copied values.
 */
public class QihooAccountSettingsActivity extends BaseSettingActivity {
    private static final String TAG = QihooAccountSettingsActivity.class.getSimpleName();

    /**
     * Request codes used when starting editors and pages for a result. Each value must stay
     * distinct because onActivityResult chooses its branch by the code alone. The values are not
     * contiguous, for example 177 for binding a mobile and 197 for changing it.
     */
    private static final int REQUEST_CODE_AVATAR = 161;
    private static final int REQUEST_CODE_USERNAME = 162;
    private static final int REQUEST_CODE_NICKNAME = 163;
    private static final int REQUEST_CODE_SEX = 164;
    private static final int REQUEST_CODE_BIRTHDAY = 165;
    private static final int REQUEST_CODE_AREA = 166;
    private static final int REQUEST_CODE_SIGNATURE = 167;
    private static final int REQUEST_CODE_NATION = 168;
    private static final int REQUEST_CODE_MOBILE = 177;
    private static final int REQUEST_CODE_CHANGE_BIND_MOBILE = 197;
    private static final int REQUEST_CODE_LOGIN_EMAIL = 178;
    private static final int REQUEST_CODE_BIND_EMAIL = 199;
    private static final int REQUEST_CODE_MODIFY_EMAIL = 198;
    private static final int REQUEST_CODE_WECHAT = 179;
    private static final int REQUEST_CODE_QQ = 180;
    private static final int REQUEST_CODE_SINA = 181;
    private static final int REQUEST_CODE_ACCOUNT_MANAGER = 182;
    private static final int REQUEST_CODE_MODIFY_PASSWORD = 193;
    private static final int REQUEST_CODE_LOGIN_RECORDS = 194;
    private static final int REQUEST_CODE_SECURITY_CHECK = 195;
    private static final int REQUEST_CODE_CLOSE_ACCOUNT = 196;

    /**
     * Launch extras kept as the same Bundle object. The account manager row puts the current
     * account into it before passing it on.
     */
    private Bundle mBundle;
    /**
     * Account whose settings are shown. Some results replace it whole (token refresh, mobile bind
     * with code 2834, account manager, password RESULT_OK). Others change its mQ and mT in place.
     * It is then pushed to the account manager and broadcast.
     */
    private QihooAccount mFrontAccount;
    /**
     * Profile parsed from the last successful fetch. It is null until then, so listeners fall back
     * to defaults or web pages while it is missing.
     */
    private QihooAccountSettingUserInfo mSettingUserInfo;
    private SettingListHelper mSettingListHelper;
    /**
     * Item models grouped by section, parsed from the launch extras. Each inner list becomes one
     * adapter group named group_ plus its index.
     */
    private ArrayList<ArrayList<SettingItemModel>> mSettingItemsList;
    /**
     * When true, an empty nickname is displayed as mFrontAccount.mQID instead. It defaults to true
     * when the extra is absent.
     */
    private boolean mIsNicknameShowQid = true;
    /**
     * Item models keyed by item id, used to find the row to change when a result comes back, for
     * example id 4 for the sex row and id 18 for the account manager row.
     */
    private HashMap<Integer, SettingItemModel> mItemsModelMap;
    /**
     * Item models rewritten from the fetched profile in updateUserInfoList.
     */
    private ArrayList<SettingItemModel> mUpdateItemsList;

    private AccountCustomDialog mLoadingDialog;

    /**
     * Set by result handlers. Once true, both the title bar back arrow and system back return
     * RESULT_OK with the account instead of cancelling.
     */
    private boolean mHasOperation = false; // 标记用户是否有过影响数据的操作行为

    private LocalBroadcastHelper mLocalHelper;
    private SettingMenuAdapter mMenuAdapter;
    private RecyclerViewHelper mRecyclerViewHelper;
    /**
     * Adapter position of the last tapped row that edits a single value. -1 means no tap was
     * recorded, and notifyDataChangedByPosition then redraws nothing.
     */
    private int mClickedItemPosition = -1;
    /**
     * These listeners are kept as fields so updateUserInfoList can hand each one the newly fetched
     * bind list. Each is created in initAdapterDatas only when its item id (11, 12 or 13) is
     * present.
     */
    private BindAuthClickListener mWeChatClickListener;
    private BindAuthClickListener mQQClickListener;
    private BindAuthClickListener mSinaClickListener;
    private SettingUserInfoManager mSettingUserInfoManager;
    /**
     * Flags copied from the launch extras and passed on to the password and mobile screens.
     */
    private boolean mVoiceConfig = false;
    private boolean mSupportOversea = false;
    private boolean mAntihijack = false;

    /**
     * Dismisses the loading dialog when its timeout fires, so a stalled request does not leave it
     * on screen.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * Returns the title for a web page: normally the given string resource, but the bind-mobile
     * title whenever the fetched profile marks the account as shadow. Before any profile is
     * loaded, the given resource is used.
     */
    private String getH5Title(int resId) {
        String title = getStringByResourceUtils(resId);
        if (mSettingUserInfo != null && (mSettingUserInfo.mIsShadow)) {
            title = getStringByResourceUtils(R.string.qihoo_accounts_webview_bindmobile);
        }
        return title;
    }

    /**
     * Fetches the profile for mFrontAccount, creating a new manager on each call. onStart shows a
     * loading dialog and onError closes it and toasts the message. onSuccess closes it, replaces
     * mSettingUserInfo with an object parsed from the JSON, and rewrites the rows. Many result
     * handlers call this after the account changes so the list shows server values.
     */
    private void getUserInfoFromNet() {
        mSettingUserInfoManager = new SettingUserInfoManager();
        mSettingUserInfoManager.getUserInfo(this, mFrontAccount, 1, new SettingUserInfoManager.IGetUserInfoListener() {
            @Override
            public void onStart() {
                mLoadingDialog = LoadingDialogManager.getInstance()
                        .showDoingDialog(mActivity, 9, mLoadingTimeOutListener);
            }

            @Override
            public void onError(int i, int subErrorCode, String errMsg, RpcResponseInfo rpcResponseInfo) {
                // The dialog is closed on error as well as on success, so the screen never stays
                // blocked by it.
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                // The new profile object replaces the old one, so server data overwrites any field
                // a result handler set locally.
                mSettingUserInfo = new QihooAccountSettingUserInfo(jsonObject);
                updateUserInfoList(mSettingUserInfo);
            }
        });
    }

    /**
     * Registers three row layouts under view types 1 (image), 2 (text) and 3 (button), attaches
     * the adapter to the recycler view in one column, and then fills it. initAdapterDatas uses
     * only these three view types when adding items.
     */
    private void initAdapter() {
        mMenuAdapter = new SettingMenuAdapter(this);
        mMenuAdapter.registerViewHolder(1,
                R.layout.setting_list_item_image, SettingItemImageHolder.class);
        mMenuAdapter.registerViewHolder(2,
                R.layout.setting_list_item_text, SettingItemTextHolder.class);
        mMenuAdapter.registerViewHolder(3,
                R.layout.setting_list_item_button, SettingItemButtonHolder.class);
        // Later full-list redraws go through this helper's notifyDataSetChanged; single-row
        // redraws go to the adapter directly.
        mRecyclerViewHelper = new RecyclerViewHelper.Builder()
                .setRecyclerView((RecyclerView) findViewById(R.id.recycler_view))
                .setAdapter(mMenuAdapter)
                .setColumnsNum(1)
                .build(QihooAccountSettingsActivity.this);

        initAdapterDatas();
    }

    /**
     * Rebuilds the adapter from mSettingItemsList, clearing all groups first so a repeated call
     * does not duplicate rows. It returns with the adapter empty when either the id map or the
     * grouped list is null or empty. Each item's id selects its click listener and view type. Ids
     * other than 1 to 19 fall to default and are never added, and id 8 is added with no listener.
     */
    private void initAdapterDatas() {
        if (mItemsModelMap == null || mItemsModelMap.size() == 0) {
            return;
        }
        if (mSettingItemsList == null || mSettingItemsList.size() == 0) {
            return;
        }
        mMenuAdapter.clearAllGroupItems();
        for (int i = 0; i < mSettingItemsList.size(); i++) {
            // Group names come from the section index, for example the third section becomes
            // group_2.
            String groupId = "group_" + i;

            for (final SettingItemModel item : mSettingItemsList.get(i)) {
                final int itemId = item.getId();
                switch (itemId) {
                    case 1:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // Records the tapped position before leaving the screen; the
                                // avatar result itself ends in a full redraw inside refreshAvatar.
                                mClickedItemPosition = position;
                                QihooAccountSettingUtils.toSetAvatar(mActivity, mFrontAccount.mQ, mFrontAccount.mT,
                                        REQUEST_CODE_AVATAR);
                            }
                        });
                        // The avatar row uses view type 1, the image layout.
                        mMenuAdapter.addItem(groupId, 1, item);
                        break;
                    case 2:
                        // The username row's listener copies the row content at build time.
                        // updateUsername later replaces or removes the listener, depending on
                        // whether the name is editable.
                        item.setOnClickListener(new UsernameClickListener(item.getContent()));
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 3:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // The position is kept so that, after refreshNickname runs,
                                // notifyDataChangedByPosition can redraw just this row.
                                mClickedItemPosition = position;
                                // The row content is read at tap time, so the editor gets the
                                // latest nickname written by updateNickname.
                                QihooAccountSettingUtils.toSetNickname(mActivity, mFrontAccount.mQ, mFrontAccount.mT, item.getContent(),
                                        REQUEST_CODE_NICKNAME);
                            }
                        });
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 4:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                mClickedItemPosition = position;
                                // Without a fetched profile, the sex editor opens with 0, which
                                // updateSex shows as an empty row.
                                int sex = (mSettingUserInfo == null ? 0 : mSettingUserInfo.mSex);
                                QihooAccountSettingUtils.toSetSex(mActivity, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, sex,
                                    REQUEST_CODE_SEX);
                            }
                        });
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 5:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                mClickedItemPosition = position;
                                // Falls back to an empty birthday when the profile has not loaded.
                                String birthday = (mSettingUserInfo == null ? "" : mSettingUserInfo.mBirthday);
                                QihooAccountSettingUtils.toSetBirthday(mActivity, mFrontAccount.mQID, mFrontAccount.mQ,
                                    mFrontAccount.mT, birthday, REQUEST_CODE_BIRTHDAY);
                            }
                        });
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 6:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                mClickedItemPosition = position;
                                // -1 for both province and city means no area is known. This
                                // matches the default the area result handler uses for missing
                                // extras.
                                int province = -1;
                                int city = -1;

                                if (mSettingUserInfo != null) {
                                    province = mSettingUserInfo.mProvince;
                                    city = mSettingUserInfo.mCity;
                                }
                                QihooAccountSettingUtils.toSetArea(mActivity, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT,
                                    province, city, REQUEST_CODE_AREA);
                            }
                        });
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 7:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                mClickedItemPosition = position;
                                String signature = (mSettingUserInfo == null ? "" : mSettingUserInfo.mSignature);
                                QihooAccountSettingUtils.toSetSignature(mActivity, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT,
                                    signature, REQUEST_CODE_SIGNATURE);
                            }
                        });
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 8:
                        // Id 8 is shown but gets no click listener, and updateUserInfoList also
                        // skips it.
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 9:
                        item.setOnClickListener(new MobileClickListener());
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 10:
                        item.setOnClickListener(new LoginEmailClickListener());
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 11:
                        // onCreate fills the adapter before the first fetch, so mSettingUserInfo
                        // is still null here and the listener starts with a null list.
                        // updateUserInfoList replaces it through updateList once the profile
                        // arrives.
                        mWeChatClickListener = new BindAuthClickListener("weixin",
                                (mSettingUserInfo == null ? null : mSettingUserInfo.mWeChatList), REQUEST_CODE_WECHAT);
                        item.setOnClickListener(mWeChatClickListener);
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 12:
                        mQQClickListener = new BindAuthClickListener("qq",
                                (mSettingUserInfo == null ? null : mSettingUserInfo.mQQList), REQUEST_CODE_QQ);
                        item.setOnClickListener(mQQClickListener);
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 13:
                        mSinaClickListener = new BindAuthClickListener("Sina",
                                (mSettingUserInfo == null ? null : mSettingUserInfo.mSinaList), REQUEST_CODE_SINA);
                        item.setOnClickListener(mSinaClickListener);
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 18:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // Puts the current mFrontAccount into the shared launch extras
                                // right before opening the manager, so the manager receives the
                                // account even after it has been replaced.
                                mBundle.putParcelable("qihoo_accounts_qihoo_account", mFrontAccount);
                                QihooAccountSettingUtils.toAccountManagerPage(mActivity, mBundle, mFrontAccount, REQUEST_CODE_ACCOUNT_MANAGER);
                            }
                        });
                        // The account manager row uses image view type 1; updateAccountManager
                        // sets up to four avatars on it.
                        mMenuAdapter.addItem(groupId, 1, item);
                        break;
                    case 14:
                        item.setOnClickListener(new ModifyPasswordClickListener());
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 15:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // getH5Title switches to the bind-mobile title for shadow
                                // accounts. These web-page rows record no position because their
                                // results either refetch or only touch tokens.
                                String title = getH5Title(R.string.qihoo_accounts_setting_login_records);
                                QihooAccountSettingUtils.toLoginRecordsWebPage(mActivity, title, mFrontAccount.mQID, mFrontAccount.mQ,
                                    mFrontAccount.mT, REQUEST_CODE_LOGIN_RECORDS);
                            }
                        });
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 16:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                String title = getH5Title(R.string.qihoo_accounts_setting_security_check);
                                QihooAccountSettingUtils.toSecurityCheckWebPage(mActivity, title, mFrontAccount.mQID, mFrontAccount.mQ,
                                        mFrontAccount.mT, REQUEST_CODE_SECURITY_CHECK);
                            }
                        });
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 17:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                String title = getH5Title(R.string.qihoo_accounts_setting_close_account);
                                QihooAccountSettingUtils.toCloseAccountWebPage(mActivity, title, mFrontAccount.mQID, mFrontAccount.mQ,
                                    mFrontAccount.mT, REQUEST_CODE_CLOSE_ACCOUNT);
                            }
                        });
                        mMenuAdapter.addItem(groupId, 2, item);
                        break;
                    case 19:
                        item.setOnClickListener(new SettingItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                logout();
                            }
                        });
                        // The logout row is the only one using the button view type 3.
                        mMenuAdapter.addItem(groupId, 3, item);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * With a loaded profile, opens the native password screen with the known mobile and login
     * email. The voice and anti-hijack flags are added only when true, while the oversea flag is
     * written as it stands. Without a profile, it falls back to the password web page.
     */
    public class ModifyPasswordClickListener implements SettingItemClickListener {

        /**
         * Private constructor, so only this activity creates the listener.
         */
        private ModifyPasswordClickListener() {}

        @Override
        public void onItemClicked(int position) {
            if (mSettingUserInfo != null) {
                Bundle config = new AccountLoginParamsBuilder().isFullScreen(true).isHideCloseImg(true).build();
                if (mVoiceConfig) {
                    config.putBoolean("qihoo_account_voice_code_enable", true);
                }
                if (mAntihijack) {
                    config.putBoolean("qihoo_account_antihijack_enable", true);
                }
                config.putBoolean("support_oversea_type", mSupportOversea);
                AddAccountsUtils.startModifyPassword(mActivity, config, REQUEST_CODE_MODIFY_PASSWORD, mFrontAccount.mQID,
                    mFrontAccount.mQ, mFrontAccount.mT, mSettingUserInfo.mMobile, mSettingUserInfo.mLoginEmail);
            } else {
                String title = getH5Title(R.string.qihoo_accounts_setting_modify_password);
                QihooAccountSettingUtils.toModifyPasswordWebPage(mActivity, title, mFrontAccount.mQID, mFrontAccount.mQ,
                    mFrontAccount.mT, REQUEST_CODE_MODIFY_PASSWORD);
            }
        }
    }

    /**
     * With no bound entries for its platform, starts the bind flow directly. With one or more,
     * opens the management page listing them. The stored request code tells onActivityResult to
     * refetch the profile when either page returns RESULT_OK.
     */
    public class BindAuthClickListener implements SettingItemClickListener {
        public String platform;
        public ArrayList<BindAuthModel> authList;
        public int requestCode;

        public BindAuthClickListener(String platform, ArrayList<BindAuthModel> authList, int requestCode) {
            this.platform = platform;
            this.authList = authList;
            this.requestCode = requestCode;
        }

        @Override
        public void onItemClicked(int position) {
            if (authList == null || authList.isEmpty()) {
                Bundle config = new AccountLoginParamsBuilder().isFullScreen(true).isHideCloseImg(true).build();
                AddAccountsUtils.authBind(mActivity, config, platform, mFrontAccount.mQ, mFrontAccount.mT, requestCode);
            } else {
                QihooAccountSettingUtils.toBindAuthManagerPage(mActivity, platform, authList,
                    mFrontAccount.mQ, mFrontAccount.mT, requestCode);
            }
        }

        /**
         * Swaps in the fetched list so the next tap chooses between bind and manage from current
         * data.
         */
        public void updateList(ArrayList<BindAuthModel> authList) {
            this.authList = authList;
        }
    }

    /**
     * Copies launch extras into fields. With null extras it returns early, leaving the account,
     * lists and maps null, and initAdapterDatas then adds no rows. The id map and update list are
     * read from the helper after parseItems has run on the same helper.
     */
    private void initDataFromBundle(Bundle data) {
        if (data == null) {
            return;
        }
        // mBundle is the same object as the intent extras, so later puts into it also change what
        // this activity holds.
        mBundle = data;
        // launch stores the account under this same key.
        mFrontAccount = data.getParcelable("qihoo_accounts_qihoo_account");
        mSettingItemsList = mSettingListHelper.parseItems((ArrayList)
                data.getSerializable("qihoo_accounts_setting_list_items"));
        mIsNicknameShowQid = data.getBoolean("qihoo_account_setting_nickname_qid", true);

        mItemsModelMap = mSettingListHelper.getSettingItemsMap();
        mUpdateItemsList = mSettingListHelper.getUpdateItemsList();
        mVoiceConfig = mBundle.getBoolean("qihoo_account_voice_code_enable", false);
        mSupportOversea = mBundle.getBoolean("support_oversea_type", false);
        mAntihijack = mBundle.getBoolean("qihoo_account_antihijack_enable", false);
    }

    /**
     * The back arrow behaves like onBackPressed: RESULT_OK with the account if anything changed,
     * otherwise a cancelled exit with no data.
     */
    private void initTitleBar() {
        SettingTitleBar settingTitleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        settingTitleBar.updateTitle(R.string.qihoo_accounts_setting_title);
        settingTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHasOperation) {
                    onOperationResult();
                } else {
                    exitForBack(Activity.RESULT_CANCELED, null);
                }
            }
        });
    }

    /**
     * Starts this screen for a result and puts the account under the key initDataFromBundle reads.
     * Extras from data are added afterwards, so a data bundle holding the same key replaces the
     * given account.
     */
    public static void launch(Activity activity, QihooAccount account, Bundle data, int reqCode) {
        Intent intent = new Intent(activity, QihooAccountSettingsActivity.class);
        intent.putExtra("qihoo_accounts_qihoo_account", account);
        if (data != null) {
            intent.putExtras(data);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Runs a non-forced logout for the front account behind a loading dialog. Errors close the
     * dialog and toast the message. Success posts to the UI thread, closes the dialog there, and
     * finishes through onLogoutResult with the account-closed flag off.
     */
    private void logout() {
        LogoutManager manager = new LogoutManager();
        manager.logout(mActivity, mFrontAccount, new LogoutManager.ILogoutListener() {
            @Override
            public void onStart() {
                mLoadingDialog = LoadingDialogManager.getInstance()
                        .showDoingDialog(mActivity, 12, mLoadingTimeOutListener);
            }

            @Override
            public void onError(int i, int subErrorCode, String errMsg, RpcResponseInfo rpcResponseInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }

            @Override
            public void onSuccess() {
                // runOnUiThread puts the dialog close and the exit on the main thread, whichever
                // thread delivers onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        onLogoutResult(false);
                    }
                });
            }

            @Override
            public boolean isForceLogout() {
                return false;
            }
        });
    }

    /**
     * Redraws only the recorded row instead of the whole list.
     */
    private void notifyDataChangedByPosition() {
        // 根据item position刷新对应item
        if (mClickedItemPosition >= 0) {
            mMenuAdapter.notifyItemChanged(mClickedItemPosition);
        }
    }

    /**
     * Clears the cached profile and rewrites the rows from it, then finishes with RESULT_OK and a
     * logout flag. An account-closed flag is added when isAccountClosed is true. With no profile
     * loaded, updateUserInfoList returns at once and only the exit happens.
     */
    private void onLogoutResult(boolean isAccountClosed) {
        if (mSettingUserInfo != null) {
            mSettingUserInfo.clear();
        }
        updateUserInfoList(mSettingUserInfo);

        Intent data = new Intent();
        data.putExtra("qihoo_account_setting_logout", true);
        if (isAccountClosed) {
            data.putExtra("qihoo_account_setting_account_close", true);
        }
        exitForBack(Activity.RESULT_OK, data);
    }

    private void onOperationResult() {
        // 存在影响数据的操作行为时，设置统一的返回结果值
        Intent data = new Intent();
        // The current account goes under the key data, so the caller receives a replaced account
        // or the new mQ and mT.
        data.putExtra("data", mFrontAccount);
        exitForBack(Activity.RESULT_OK, data);
    }

    /**
     * Updates the avatar row after a token refresh. For a missing or shadow profile, it refreshes
     * the account manager row and refetches everything. Otherwise it copies the refreshed avatar
     * URL into the row and the profile, updates stored accounts, and redraws the whole list. Any
     * exception, for example from a row lookup that returns null, is printed and swallowed.
     */
    private void refreshAvatar() {
        try {
            if (mSettingUserInfo == null || (mSettingUserInfo.mIsShadow)) {
                updateAccountManager(mItemsModelMap.get(18));
                getUserInfoFromNet();
            } else {
                String avatarUrl = mFrontAccount.getAvatorUrl();
                updateAvatar(mItemsModelMap.get(1), avatarUrl);
                // The profile copy is updated too, so a later updateUserInfoList pass does not
                // bring back the old URL.
                mSettingUserInfo.mAvatarUrl = avatarUrl;
                mItemsModelMap.get(1).setContent(avatarUrl);

                updateAccountManager(mItemsModelMap.get(1));
                mRecyclerViewHelper.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same split as refreshAvatar, but for the nickname. A missing or shadow profile
     * triggers a refetch. Otherwise the row and profile take the refreshed nickname, the stored
     * account is replaced once the queue is idle, and only the tapped row is redrawn.
     */
    private void refreshNickname() {
        try {
            if (mSettingUserInfo == null || (mSettingUserInfo.mIsShadow)) {
                updateAccountManager(mItemsModelMap.get(18));
                getUserInfoFromNet();
            } else {
                String nickname = mFrontAccount.getNickName();
                updateNickname(mItemsModelMap.get(3), nickname);
                mSettingUserInfo.mNickname = mFrontAccount.getNickName();
                updateQihooAccountInAccountManager();
                notifyDataChangedByPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the account with the mQ and mT returned by an editor. It then replaces
     * mFrontAccount, updates the avatar or nickname row chosen by requestCode, and broadcasts the
     * account. The error and invalid mQ/mT callbacks are empty, so a failed refresh leaves the
     * rows as they were.
     */
    private void refreshQihooAccount(QihooAccount qihooAccount, String q, String t, final int requestCode) {
        // 刷新QihooAccount
        RefreshUser refreshUser = new RefreshUser(this, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onRefreshError(int action, int errno, String errmsg) {
            }

            @Override
            public void onRefreshSuccess(UserTokenInfo info) {
                // The account is replaced before the row update because refreshAvatar and
                // refreshNickname read the new avatar URL and nickname from mFrontAccount.
                mFrontAccount = info.toQihooAccount();
                switch (requestCode) {
                    case REQUEST_CODE_AVATAR:
                        refreshAvatar();
                        break;
                    case REQUEST_CODE_NICKNAME:
                        refreshNickname();
                        break;
                    default:
                        break;
                }
                // The broadcast is sent for every request code, including ones that update no row.
                mLocalHelper.sendBroadcast(mFrontAccount);
            }

            @Override
            public void onInvalidQT(int action, int errno, String errmsg) {}

            @Override
            public void onInvalidQT(String errmsg) {}
        });
        refreshUser.refresh(qihooAccount.getAccount(), q, t);
    }

    /**
     * For a normal account nothing is fetched, because the caller has already applied the new mQ
     * and mT to the account.
     */
    private void shadowUpdate() {
        // 影子账号时重新获取用户信息
        if (mSettingUserInfo != null && (mSettingUserInfo.mIsShadow)) {
            getUserInfoFromNet();
        }
    }

    /**
     * Finds the stored group containing mFrontAccount and replaces each stored entry equal to it
     * with the current object. It then sets the item's avatars from the first four accounts in the
     * group. If the account is in no group (-1), or itemModel is null, nothing changes. For
     * example, a group of six accounts gives avatars from indexes 0 to 3.
     */
    private void updateAccountManager(SettingItemModel itemModel) {
        if (itemModel == null) {
            return;
        }
        int groupIndex = AccountManageHelper.getInstance(this).getGroupIndexByQihooAccount(mFrontAccount);
        if (groupIndex != -1) {
            ArrayList<String> avatarList = new ArrayList<String>();
            ArrayList<AccountModel> list = AccountManageHelper.getInstance(this).getAccountList(groupIndex);
            for (int i = 0; i < list.size(); i++) {
                AccountModel accountModel = list.get(i);
                if (accountModel.mAccount.equals(mFrontAccount)) {
                    // The stored entry is swapped for the current object so later reads of the
                    // group see its new fields.
                    accountModel.mAccount = mFrontAccount;
                    AccountManageHelper.getInstance(this).replaceAccount(accountModel.mAccountKey, accountModel);
                }
                // i < 4 caps the avatar list at four entries, even though every entry is still
                // checked for replacement.
                if (i < 4) {
                    avatarList.add(accountModel.mAccount.getAvatorUrl());
                }
            }
            itemModel.setAvatars(avatarList);
        }
    }

    private void updateArea(SettingItemModel itemModel, String areaStr) {
        if (itemModel != null) {
            itemModel.setContent(areaStr);
        }
    }

    /**
     * Sets the row text: empty for no bindings, the bound username for exactly one, and a shared
     * bind-list string for two or more. For example, two bound entries show the string resource,
     * not either name.
     */
    private void updateAuthList(SettingItemModel itemModel, ArrayList<BindAuthModel> authList) {
        if (itemModel == null) {
            return;
        }
        if (authList == null || authList.isEmpty()) {
            itemModel.setContent("");
        } else {
            if (authList.size() > 1) {
                itemModel.setContent(getStringByResourceUtils(R.string.qihoo_accounts_setting_item_bind_list));
            } else {
                itemModel.setContent(authList.get(0).mBindUsername);
            }
        }
    }

    private void updateAvatar(SettingItemModel itemModel, String avatarUrl) {
        if (itemModel != null) {
            itemModel.setContent(avatarUrl);
        }
    }

    private void updateBirthday(SettingItemModel itemModel, String birthdayStr) {
        if (itemModel != null) {
            itemModel.setContent(birthdayStr);
        }
    }

    private void updateMobile(SettingItemModel itemModel, String mobile) {
        if (itemModel != null) {
            itemModel.setContent(mobile);
        }
    }

    /**
     * When mIsNicknameShowQid is set, an empty or null nickname displays mFrontAccount.mQID. For
     * example, nickname "abc" shows abc, while an empty one shows mQID. When the flag is off, the
     * nickname is shown as given, even if empty.
     */
    private void updateNickname(SettingItemModel itemModel, String nickname) {
        if (itemModel == null) {
            return;
        }
        if (mIsNicknameShowQid) {
            String nicknameString = (TextUtils.isEmpty(nickname) ? mFrontAccount.mQID : nickname);
            itemModel.setContent(nicknameString);
        } else {
            itemModel.setContent(nickname);
        }
    }

    /**
     * Defers the stored-account update until the current thread's message queue is idle, and does
     * it only when the account manager row (id 18) exists. mFrontAccount is read when the handler
     * runs, not when it is posted, so it uses the latest account. Only the first matching entry in
     * the group is replaced.
     */
    private void updateQihooAccountInAccountManager() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (mItemsModelMap.containsKey(18)) {
                    int groupIndex = AccountManageHelper.getInstance(mActivity).getGroupIndexByQihooAccount(mFrontAccount);
                    if (groupIndex != -1) {
                        ArrayList<AccountModel> list = AccountManageHelper.getInstance(mActivity).getAccountList(groupIndex);
                        for (AccountModel accountModel : list) {
                            if (accountModel != null && accountModel.mAccount.equals(mFrontAccount)) {
                                accountModel.mAccount = mFrontAccount;
                                AccountManageHelper.getInstance(mActivity).replaceAccount(accountModel.mAccountKey, accountModel);
                                break;
                            }
                        }
                    }
                }
                // Returning false removes this idle handler after its single run.
                return false;
            }
        });
    }

    /**
     * Maps 1 to the male string and 2 to the female string. Any other value, such as the 0 used
     * when no profile is loaded, shows an empty row.
     */
    private void updateSex(SettingItemModel itemModel, int sex) {
        if (itemModel != null) {
            if (sex == 1) {
                itemModel.setContent(getStringByResourceUtils(R.string.qihoo_accounts_setting_sex_male));
            } else if (sex == 2) {
                itemModel.setContent(getStringByResourceUtils(R.string.qihoo_accounts_setting_sex_female));
            } else {
                itemModel.setContent("");
            }
        }
    }

    private void updateSignature(SettingItemModel itemModel, String signature) {
        if (itemModel != null) {
            itemModel.setContent(signature);
        }
    }

    /**
     * Writes each profile field into the matching row of mUpdateItemsList by item id, then redraws
     * the whole list once. Ids 8, 14 to 17 and 19 are left untouched. A null profile or an empty
     * update list changes nothing and triggers no redraw.
     */
    private void updateUserInfoList(QihooAccountSettingUserInfo info) {
        if (info == null) {
            return;
        }

        if (mUpdateItemsList != null && !mUpdateItemsList.isEmpty()) {
            for (SettingItemModel model : mUpdateItemsList) {
                int itemId = model.getId();
                switch (itemId) {
                    case 1:
                        updateAvatar(model, info.mAvatarUrl);
                        break;
                    case 2:
                        updateUsername(model, info.mUsername, info.mEditUsername, info.mIsShadow);
                        break;
                    case 3:
                        updateNickname(model, info.mNickname);
                        break;
                    case 4:
                        updateSex(model, info.mSex);
                        break;
                    case 5:
                        updateBirthday(model, info.mBirthday);
                        break;
                    case 6:
                        updateArea(model, info.mAreacd);
                        break;
                    case 7:
                        updateSignature(model, info.mSignature);
                        break;
                    case 9:
                        updateMobile(model, info.mMobile);
                        break;
                    case 10:
                        // The login email row is written directly, with no null check on the
                        // model.
                        model.setContent(info.mLoginEmail);
                        break;
                    case 11:
                        // The listener gets the same list as the row, so the next tap decides
                        // between bind and manage from fresh data.
                        mWeChatClickListener.updateList(info.mWeChatList);
                        updateAuthList(model, info.mWeChatList);
                        break;
                    case 12:
                        mQQClickListener.updateList(info.mQQList);
                        updateAuthList(model, info.mQQList);
                        break;
                    case 13:
                        mSinaClickListener.updateList(info.mSinaList);
                        updateAuthList(model, info.mSinaList);
                        break;
                    case 18:
                        updateAccountManager(model);
                        break;
                    default:
                        break;
                }
            }
            mRecyclerViewHelper.notifyDataSetChanged();
        }
    }

    /**
     * Sets the username text and decides whether the row is editable. Shadow accounts, or names
     * the server marks as not editable, lose the arrow and the listener. Otherwise a new listener
     * carrying the given name replaces the old one, so the editor opens with the current name.
     */
    private void updateUsername(SettingItemModel itemModel, String username, boolean editUsername, boolean isShadow) {
        if (itemModel != null) {
            itemModel.setContent(username);
            if (isShadow || !editUsername) {
                itemModel.isHideRightArrow(true);
                itemModel.setOnClickListener(null);
            } else {
                itemModel.isHideRightArrow(false);
                itemModel.setOnClickListener(new UsernameClickListener(username));
            }
        }
    }

    /**
     * With no known mobile (null profile or empty number), starts binding one with a back button
     * forced on the first page. With a known mobile, starts changing it and passes the current
     * number. Both paths add the voice flag only when set and the oversea flag as it stands. Their
     * results arrive under REQUEST_CODE_MOBILE and REQUEST_CODE_CHANGE_BIND_MOBILE.
     */
    public class MobileClickListener implements SettingItemClickListener {

        private MobileClickListener() {}

        @Override
        public void onItemClicked(int position) {
            mClickedItemPosition = position;
            if (mSettingUserInfo == null || TextUtils.isEmpty(mSettingUserInfo.mMobile)) {
                Bundle config = new AccountLoginParamsBuilder().isFullScreen(true).forceShowBackInFirstpage().build();
                if (mVoiceConfig) {
                    config.putBoolean("qihoo_account_voice_code_enable", true);
                }
                config.putBoolean("support_oversea_type", mSupportOversea);
                AddAccountsUtils.accountBindMobile(mActivity, config, REQUEST_CODE_MOBILE, mFrontAccount.mQ, mFrontAccount.mT);
            } else {
                Bundle config = new AccountLoginParamsBuilder().isFullScreen(true).isHideCloseImg(true).build();
                if (mVoiceConfig) {
                    config.putBoolean("qihoo_account_voice_code_enable", true);
                }
                config.putBoolean("support_oversea_type", mSupportOversea);
                AddAccountsUtils.changeBindMobile(mActivity, config, null, REQUEST_CODE_CHANGE_BIND_MOBILE, mFrontAccount.mQ, mFrontAccount.mT,
                        mSettingUserInfo.mMobile);
            }
        }
    }

    /**
     * Binds a login email when the profile has none or is missing, and modifies the existing one
     * otherwise. Both results are handled by one shared branch in onActivityResult.
     */
    public class LoginEmailClickListener implements SettingItemClickListener {

        private LoginEmailClickListener() {}

        @Override
        public void onItemClicked(int position) {
            if (mSettingUserInfo == null || TextUtils.isEmpty(mSettingUserInfo.mLoginEmail)) {
                Bundle config = new AccountLoginParamsBuilder().isFullScreen(true).isHideCloseImg(true).build();
                AddAccountsUtils.startBindEmail(mActivity, config, REQUEST_CODE_BIND_EMAIL, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT);
            } else {
                Bundle config = new AccountLoginParamsBuilder().isFullScreen(true).isHideCloseImg(true).build();
                AddAccountsUtils.startModifyEmail(mActivity, config, REQUEST_CODE_MODIFY_EMAIL, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT,
                    mSettingUserInfo.mLoginEmail);
            }
        }
    }

    /**
     * Opens the username editor with the name copied when the listener was created, not the row's
     * current text.
     */
    public class UsernameClickListener implements SettingItemClickListener {
        public String username;

        public UsernameClickListener(String username) {
            this.username = username;
        }

        @Override
        public void onItemClicked(int position) {
            mClickedItemPosition = position;
            QihooAccountSettingUtils.toSetUsername(mActivity, mFrontAccount.mQ, mFrontAccount.mT, username, REQUEST_CODE_USERNAME);
        }
    }

    /**
     * Dispatches on the request code, and each branch acts only on the result codes it checks, so
     * a cancelled editor changes nothing. A branch either updates one row locally and redraws its
     * position, refreshes the account and then updates a row, or replaces mQ and mT or the whole
     * account and refetches. Account changes are also stored through
     * updateQihooAccountInAccountManager and broadcast through mLocalHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_AVATAR:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mHasOperation = true;
                        String q = data.getStringExtra("qihoo_accounts_setting_q");
                        String t = data.getStringExtra("qihoo_accounts_setting_t");

                        // The avatar result goes through a token refresh first, and the row is
                        // updated only in that refresh's success callback.
                        refreshQihooAccount(mFrontAccount, q, t, REQUEST_CODE_AVATAR);
                    }
                }
                break;
            case REQUEST_CODE_USERNAME:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mHasOperation = true;
                        // mQ and mT are replaced in place before the broadcast, so receivers see
                        // the new values.
                        mFrontAccount.mQ = data.getStringExtra("qihoo_accounts_setting_q");
                        mFrontAccount.mT = data.getStringExtra("qihoo_accounts_setting_t");
                        String username = data.getStringExtra("qihoo_account_setting_username");
                        // The name counts as editable when the extra is missing.
                        boolean editUsername = data.getBooleanExtra("qihoo_account_setting_username_edit", true);

                        // isShadow is passed as false here, so an editable result keeps the arrow
                        // and listener.
                        updateUsername(mItemsModelMap.get(2), username, editUsername, false);
                        if (mSettingUserInfo != null) {
                            mSettingUserInfo.mUsername = username;
                            mSettingUserInfo.mEditUsername = editUsername;
                        }
                        // 根据item position刷新对应item
                        notifyDataChangedByPosition();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                }
                break;
            case REQUEST_CODE_NICKNAME:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mHasOperation = true;
                        String q = data.getStringExtra("qihoo_accounts_setting_q");
                        String t = data.getStringExtra("qihoo_accounts_setting_t");

                        refreshQihooAccount(mFrontAccount, q, t, REQUEST_CODE_NICKNAME);
                    }
                }
                break;
            // The sex, birthday, area and signature results do not set mHasOperation, so on their
            // own they do not make back return RESULT_OK.
            case REQUEST_CODE_SEX:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        int sex = data.getIntExtra("qihoo_account_setting_sex", 0);
                        updateSex(mItemsModelMap.get(4), sex);
                        if (mSettingUserInfo != null) {
                            mSettingUserInfo.mSex = sex;
                        }
                        // 根据item position刷新对应item
                        notifyDataChangedByPosition();
                    }
                }
                break;
            case REQUEST_CODE_BIRTHDAY:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String birthday = data.getStringExtra("qihoo_account_setting_birthday");
                        updateBirthday(mItemsModelMap.get(5), birthday);
                        if (mSettingUserInfo != null) {
                            mSettingUserInfo.mBirthday = birthday;
                        }
                        // 根据item position刷新对应item
                        notifyDataChangedByPosition();
                    }
                }
                break;
            case REQUEST_CODE_AREA:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String area = data.getStringExtra("qihoo_account_setting_area");
                        // A missing province or city defaults to -1, the same value the area
                        // listener sends when no profile exists.
                        int province = data.getIntExtra("qihoo_account_setting_province", -1);
                        int city = data.getIntExtra("qihoo_account_setting_city", -1);
                        updateArea(mItemsModelMap.get(6), area);
                        if (mSettingUserInfo != null) {
                            mSettingUserInfo.mAreacd = area;
                            mSettingUserInfo.mProvince = province;
                            mSettingUserInfo.mCity = city;
                        }
                        // 根据item position刷新对应item
                        notifyDataChangedByPosition();
                    }
                }
                break;
            case REQUEST_CODE_SIGNATURE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String signature = data.getStringExtra("qihoo_account_setting_signature");
                        updateSignature(mItemsModelMap.get(7), signature);
                        if (mSettingUserInfo != null) {
                            mSettingUserInfo.mSignature = signature;
                        }
                        // 根据item position刷新对应item
                        notifyDataChangedByPosition();
                    }
                }
                break;
            case REQUEST_CODE_MOBILE:
                // Two result codes are accepted. 2834 carries a whole new account under
                // qihoo_account_user_info, while 1 carries Q and T strings that are applied to the
                // current account. Both then refetch, store and broadcast.
                if (resultCode == 2834) {
                    if (data != null) {
                        mHasOperation = true;
                        mFrontAccount = data.getParcelableExtra("qihoo_account_user_info");
                        getUserInfoFromNet();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                } else if (resultCode == 1) {
                    if (data != null) {
                        mHasOperation = true;
                        mFrontAccount.mQ = data.getStringExtra("Q");
                        mFrontAccount.mT = data.getStringExtra("T");
                        getUserInfoFromNet();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                }
                break;
            case REQUEST_CODE_CHANGE_BIND_MOBILE:
                if (resultCode == 2834) {
                    if (data != null) {
                        mHasOperation = true;
                        mFrontAccount = data.getParcelableExtra("qihoo_account_user_info");
                        getUserInfoFromNet();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                }
                break;
            case REQUEST_CODE_LOGIN_EMAIL:
                if (resultCode == 1) {
                    if (data != null) {
                        mHasOperation = true;
                        mFrontAccount.mQ = data.getStringExtra("Q");
                        mFrontAccount.mT = data.getStringExtra("T");
                        getUserInfoFromNet();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                }
                break;
            case REQUEST_CODE_BIND_EMAIL:
            case REQUEST_CODE_MODIFY_EMAIL:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mHasOperation = true;
                        mFrontAccount.mQ = data.getStringExtra("qihoo_accounts_setting_q");
                        mFrontAccount.mT = data.getStringExtra("qihoo_accounts_setting_t");
                        String loginEmail = data.getStringExtra("qihoo_account_setting_loginemail");
                        if (mSettingUserInfo != null) {
                            mSettingUserInfo.mLoginEmail = loginEmail;
                        }
                        // 根据item position刷新对应item
                        notifyDataChangedByPosition();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                        // Here the refetch runs after the broadcast, while the mobile branches
                        // fetch first.
                        getUserInfoFromNet();
                    }
                }
                break;
            case REQUEST_CODE_WECHAT:
            case REQUEST_CODE_QQ:
            case REQUEST_CODE_SINA:
                if (resultCode == Activity.RESULT_OK) {
                    // Bind results carry no data to read, so the profile is refetched to get the
                    // new bind lists for ids 11 to 13.
                    getUserInfoFromNet();
                }
                break;
            case REQUEST_CODE_ACCOUNT_MANAGER:
                // Result code 10 from the account manager is handled like a logout: the profile is
                // cleared and the screen exits. RESULT_OK instead swaps in the returned account
                // and refetches.
                if (resultCode == 10) {
                    onLogoutResult(false);
                } else if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mHasOperation = true;
                        QihooAccount qihooAccount = data.getParcelableExtra("data");
                        mFrontAccount = qihooAccount;
                        getUserInfoFromNet();
                    }
                }
                break;
            case REQUEST_CODE_MODIFY_PASSWORD:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mHasOperation = true;
                        QihooAccount qihooAccount = data.getParcelableExtra("data");
                        mFrontAccount = qihooAccount;
                        getUserInfoFromNet();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                } else if (resultCode == 1) {
                    if (data != null) {
                        mHasOperation = true;
                        mFrontAccount.mQ = data.getStringExtra("Q");
                        mFrontAccount.mT = data.getStringExtra("T");
                        shadowUpdate();
                        updateQihooAccountInAccountManager();
                        mLocalHelper.sendBroadcast(mFrontAccount);
                    }
                }
                break;
            case REQUEST_CODE_LOGIN_RECORDS:
                if (resultCode == 1) {
                    if (data != null) {
                        mHasOperation = true;
                        String q = data.getStringExtra("Q");
                        String t = data.getStringExtra("T");
                        // Both strings must be non-empty, or the account is left unchanged even
                        // though mHasOperation is already set.
                        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
                            mFrontAccount.mQ = q;
                            mFrontAccount.mT = t;
                            shadowUpdate();
                            updateQihooAccountInAccountManager();
                            mLocalHelper.sendBroadcast(mFrontAccount);
                        }
                    }
                }
                break;
            case REQUEST_CODE_SECURITY_CHECK:
                if (resultCode == 1) {
                    if (data != null) {
                        mHasOperation = true;
                        String q = data.getStringExtra("Q");
                        String t = data.getStringExtra("T");
                        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
                            mFrontAccount.mQ = q;
                            mFrontAccount.mT = t;
                            getUserInfoFromNet();
                            updateQihooAccountInAccountManager();
                            mLocalHelper.sendBroadcast(mFrontAccount);
                        }
                    }
                }
                break;
            case REQUEST_CODE_CLOSE_ACCOUNT:
                if (resultCode == 1) {
                    // Code 1 from the close-account page exits with both the logout and
                    // account-closed flags.
                    onLogoutResult(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the current account with RESULT_OK after any change that set mHasOperation;
     * otherwise it finishes as a normal back press.
     */
    @Override
    public void onBackPressed() {
        if (mHasOperation) {
            onOperationResult();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters. The list helper must exist before initDataFromBundle parses items. The
     * adapter is filled before the first fetch, so updateUserInfoList finds the bind listeners and
     * the recycler helper already built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings_main);

        initTitleBar();

        mSettingListHelper = new SettingListHelper();
        mLocalHelper = LocalBroadcastHelper.getInstance(this);

        Bundle data = getIntent().getExtras();
        initDataFromBundle(data);
        initAdapter();

        ProvinceHelper.getInstance(getApplicationContext()).initAreaData("", false);
        getUserInfoFromNet();
    }

    @Override
    public void onDestroy() {
        // The loading dialog is closed before the activity is torn down, so it does not outlive
        // the screen.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

}
