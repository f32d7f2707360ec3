/*
 * Shows the stored accounts of one storage group and lets the user switch the front account,
 * remove an account or add one through the login screen. onCreate reads the launch bundle, then
 * initViews builds the title bar and list and calls initAdapterData, which finds the group holding
 * the passed-in account and starts a new group when none does. mAccountList backs the adapter's
 * rows, and each change edits it together with AccountManageHelper before notifyDatasetChanged
 * redraws. mHasOperation decides whether leaving returns RESULT_OK with the front account or
 * RESULT_CANCELED. On destroy, a current group left with fewer than two entries is cleared.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.LogoutManager;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;
import com.qihoo360.accounts.userinfo.settings.tools.AccountManageHelper;
import com.qihoo360.accounts.userinfo.settings.tools.LocalBroadcastHelper;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters.BaseSwipeAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

import java.util.ArrayList;

public class QihooSetAccountManagerActivity extends BaseSettingActivity {

    /**
     * Result code sent when the last row is removed, so the caller of launch can tell that no
     * account is left.
     */
    public final static int RESULT_CODE_NO_ACCOUNT = 10;

    /**
     * Request code for the login screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE_LOGIN = 0xf1;

    public SettingTitleBar mTitleBar;

    private AccountListAdapter mAdapter;

    private View mFooterView;

    private TextView mFooterTipsView;

    private ListView mListView;

    private QihooAccount mFrontAccount;

    private String mLoginType;

    private Bundle mBundle;

    /**
     * Index of the storage group shown here. It stays -1 until initAdapterData reads it from the
     * helper, and addFrontAccountInternal moves it when an account is placed in another group.
     */
    private int mCurGroupIndex = -1;

    /**
     * Rows shown by the adapter. Entries added here are the same objects passed to
     * mAccountManageHelper.addAccount, so later removal by object affects both lists.
     */
    private ArrayList<AccountModel> mAccountList;

    /**
     * Set after a successful switch, removal or login; the back button and onBackPressed use it to
     * choose between backSuccess and a plain cancel.
     */
    private boolean mHasOperation = false;

    private AccountManageHelper mAccountManageHelper;

    private AccountCustomDialog mLoadingDialog;

    /**
     * Shared by every loading dialog on this screen; on timeout it only dismisses the dialog and
     * does not stop the request behind it.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * The bundle supplies the front account and login type read by initDataFromBundle, and it is
     * forwarded whole to the login screen.
     */
    public static void launch(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, QihooSetAccountManagerActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Handles an account returned by the login screen. If its group is the current one, the stored
     * model is updated and made front; otherwise any other group holding it is cleared and the
     * account is added to the current group. Example: current group 1, account found in group 3,
     * so group 3 is cleared and the account joins group 1 if that group still has a free key.
     */
    private void addFrontAccountByLogin(QihooAccount qihooAccount) {
        int groupIndex = mAccountManageHelper.getGroupIndexByQihooAccount(qihooAccount);

        if (groupIndex == mCurGroupIndex) {
            // 同一个aid，重新登录
            AccountModel curAccount = mAccountManageHelper
                    .getAccountModelByQihooAccount(groupIndex, qihooAccount);
            // The model keeps its key while taking the account object from the new login, so
            // replaceAccount overwrites the same stored entry.
            curAccount.mAccount = qihooAccount;
            mAccountManageHelper.replaceAccount(curAccount.mAccountKey, curAccount);
            mAccountManageHelper.setFrontAccount(curAccount);
        } else {
            if (groupIndex != -1) {// 已经登录过了，则从原来的组删除，放到当前宿主组
                mAccountManageHelper.clearGroupByIndex(groupIndex);
            }
            addFrontAccountInternal(mCurGroupIndex, qihooAccount);
        }
    }

    /**
     * Starts a group for an account that no group holds. When every group is full, group 0 is
     * cleared first so that getFreeGroupIndex has a group to return.
     */
    private void addFrontAccountFirstTime(QihooAccount curAccount) {
        if (mAccountManageHelper.isGroupFull()) {
            mAccountManageHelper.clearGroupByIndex(0);
        }
        addFrontAccountInternal(mAccountManageHelper.getFreeGroupIndex(), curAccount);
    }

    /**
     * 增加一条手机登陆记录. 需要判断该组是否还有名额
     *
     * @param groupIndex 组index
     * @param qihooAccount 登陆账户
     */
    private void addFrontAccountInternal(int groupIndex, QihooAccount qihooAccount) {
        // An empty key means the group has no free slot; then nothing is stored or listed and
        // mCurGroupIndex keeps its old value.
        String accountKey = mAccountManageHelper.getFreeAccountKey(groupIndex);
        if (!TextUtils.isEmpty(accountKey)) {
            AccountModel added = new AccountModel(qihooAccount, groupIndex, accountKey);
            mAccountManageHelper.addAccount(added);
            mAccountList.add(added);
            mCurGroupIndex = groupIndex;
        }
    }

    private void initAdapterData() {
        // When no group holds the front account, the index is -1, and the null-or-empty branch
        // below covers whatever list the helper returns for it.
        mCurGroupIndex = mAccountManageHelper.getGroupIndexByQihooAccount(mFrontAccount);
        mAccountList = mAccountManageHelper.getAccountList(mCurGroupIndex);

        if (mAccountList == null || mAccountList.size() == 0) {
            if (mAccountList == null) {
                mAccountList = new ArrayList<AccountModel>();
            }
            addFrontAccountFirstTime(mFrontAccount);
        } else {
            // Makes the row equal to the caller's account front in storage, so the screen opens
            // with the caller's account marked.
            for (AccountModel model : mAccountList) {
                if (model.mAccount.equals(mFrontAccount)) {
                    if (!mAccountManageHelper.isFrontAccount(model)) {
                        mAccountManageHelper.setFrontAccount(model);
                    }
                }
            }
        }
    }

    private void backSuccess() {
        Intent intent = new Intent();
        // When the current group has no front account, the result intent has no "data" extra.
        AccountModel model = mAccountManageHelper.getFrontAccount(mCurGroupIndex);
        if (model != null) {
            intent.putExtra("data", model.mAccount);
        }

        exitForBack(RESULT_OK, intent);
    }

    private void initDataFromBundle(Bundle data) {
        if (data != null) {
            mBundle = data;
            // A bundle without the account leaves mFrontAccount null, and a bundle without the
            // type makes getLoginFirstPage fall back to the SMS page.
            mFrontAccount = (QihooAccount) data.getParcelable("qihoo_accounts_qihoo_account");
            mLoginType = data.getString("qihoo_account_setting_account_manager_login_type");
        }
    }

    private void initTitleBar() {
        mTitleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        mTitleBar.updateTitle(R.string.qihoo_accounts_setting_account_manager);
        mTitleBar.setBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: a changed list returns the front account, an
                // untouched one cancels.
                if (mHasOperation) {
                    backSuccess();
                } else {
                    exitForBack(RESULT_CANCELED, null);
                }
            }
        });
        mTitleBar.showPlusBtn();
        mTitleBar.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startQihooAccountLogin();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initViews() {
        initTitleBar();
        mFooterView = LayoutInflater.from(mActivity).inflate(
                R.layout.setting_account_list_footer_view, null);
        mFooterTipsView = (TextView) mFooterView.findViewById(R.id.show_max_add_account);

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.addFooterView(mFooterView);
        mAdapter = new AccountListAdapter();
        // The adapter is attached before mAccountList exists; getCount returns 0 while the list is
        // still null.
        mListView.setAdapter(mAdapter);

        // The helper must be set here, before initAdapterData and setAddAccountTips, because both
        // read from it.
        mAccountManageHelper = AccountManageHelper.getInstance(getApplicationContext());

        initAdapterData();
        setAddAccountTips();
    }

    private void setAddAccountTips() {
        // Example: a remaining count of 2 gives the first text, then "2", then the end text; a
        // count of 0 also hides the plus button in the branch below.
        int remainCount = mAccountManageHelper.getRemainAddCount(mCurGroupIndex);
        String firstTipStr = getStringByResourceUtils(
                R.string.qihoo_accounts_setting_max_add_account_first);
        String lastTipStr = getStringByResourceUtils(
                R.string.qihoo_accounts_setting_max_add_account_end);
        String tipStr = firstTipStr + remainCount + lastTipStr;

        mFooterTipsView.setText(tipStr);

        // 限制无法添加时去掉加号按钮
        if (remainCount == 0) {
            mTitleBar.hideRightBtn();
        } else {
            mTitleBar.showPlusBtn();
        }

    }

    /**
     * Swipe rows bound from the outer mAccountList; each row has a delete action revealed by
     * swiping and a tappable info area that switches the front account.
     */
    public class AccountListAdapter extends BaseSwipeAdapter {

        private AccountListAdapter() {
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift when a row above is removed.
            return position;
        }

        @Override
        public int getCount() {
            if (mAccountList != null) {
                return mAccountList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end instead of throwing.
            if (mAccountList != null && position < mAccountList.size()) {
                return mAccountList.get(position);
            }
            return null;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            // Inflates a fresh row; fillValues binds its data afterwards.
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.setting_account_list_item, null);
            return view;
        }

        @Override
        public void fillValues(final int position, final View convertView) {
            ImageView userIcon = (ImageView) convertView.findViewById(R.id.user_avatar);
            TextView username = (TextView) convertView.findViewById(R.id.select_item_username);
            View isSelected = convertView.findViewById(R.id.select_item_bt);

            View delBt = convertView.findViewById(R.id.swipe_delete);
            TextView delTv = (TextView) convertView.findViewById(R.id.swipe_del_tv);
            // With one row the swipe action is labelled as log out, with several as unbind; both
            // run logoutQihooAccount.
            if (getCount() == 1) {
                delTv.setText(getStringByResourceUtils(R.string.qihoo_accounts_setting_item_logout));
            } else {
                delTv.setText(getStringByResourceUtils(R.string.qihoo_accounts_setting_item_unbind));
            }

            final AccountModel accountModel = mAccountList.get(position);
            QihooAccount account = accountModel.mAccount;
            // Falls back to the QID when the nickname is empty.
            username.setText(TextUtils.isEmpty(account.getNickName()) ? account.mQID : account
                    .getNickName());

            if (!TextUtils.isEmpty(account.getAvatorUrl())) {
                new QucImageLoader.Builder(mActivity).setUrl(account.getAvatorUrl())
                        .setReqWidth(50).setReqHeight(50).toCircleImage(true)
                        .hasMemeoryCache(true).setImageView(userIcon).create().loadImage();
            }

            // The front row shows the selected marker and the focus colour; other rows use
            // INVISIBLE so the marker keeps its space in the layout.
            if (mAccountManageHelper.isFrontAccount(accountModel)) {
                isSelected.setVisibility(View.VISIBLE);
                username.setTextColor(getColorByResourceUtils(R.color.qihoo_accounts_setting_list_item_focus_color));
            } else {
                isSelected.setVisibility(View.INVISIBLE);
                username
                        .setTextColor(getColorByResourceUtils(R.color.qihoo_accounts_settings_item_title_text_color));
            }

            // The listener captures the model bound at fill time and closes the swipe after
            // starting logout.
            delBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutQihooAccount(accountModel);
                    ((SwipeLayout) convertView).close();
                }
            });

            convertView.findViewById(R.id.account_info_layout).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick(accountModel);
                        }
                    });
        }

        private void onItemClick(AccountModel item) {
            // Tapping the front row does nothing; any other row goes through a token refresh
            // before it can become front.
            if (mAccountManageHelper.isFrontAccount(item)) {
                return;
            }
            adapterSwitchFrontAccount(item);
        }
    }

    private void adapterSwitchFrontAccount(AccountModel item) {
        if (item != null) {
            checkQihooAccount(item);
        }
    }

    /**
     * Checks the chosen account's tokens with RefreshUser before switching. Success marks it
     * front, redraws and broadcasts the refreshed account; an error only shows a toast; an
     * invalid-token reply shows a toast and opens the login screen.
     */
    private void checkQihooAccount(final AccountModel accountModel) {
        if (accountModel != null) {
            // The dialog is kept in mLoadingDialog so that each callback below and onDestroy can
            // close it.
            mLoadingDialog = LoadingDialogManager.getInstance()
                    .showDoingDialog(
                            mActivity,
                            16, mLoadingTimeOutListener
                    );
            RefreshUser refreshUser = new RefreshUser(mActivity, ClientAuthKey.getInstance(),
                    new IRefreshListener() {
                        @Override
                        public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                            mHasOperation = true;
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                            // The stored model becomes front, while the broadcast carries the
                            // account built from the refreshed token info.
                            mAccountManageHelper.setFrontAccount(accountModel);
                            mAdapter.notifyDatasetChanged();
                            mAdapter.closeAllItems();

                            LocalBroadcastHelper.getInstance(mActivity).sendBroadcast(
                                    userTokenInfo.toQihooAccount());
                        }

                        @Override
                        public void onRefreshError(int from, int errNo, String errMsg) {
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                            ToastManager.getInstance().showToast(mActivity, errMsg);
                        }

                        @Override
                        public void onInvalidQT(int from, int errNo, String errMsg) {
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                            ToastManager.getInstance().showToast(mActivity, errMsg);

                            // 客户端授权失效，跳转到登录页面
                            startQihooAccountLogin();
                        }

                        @Deprecated
                        @Override
                        public void onInvalidQT(String errMsg) {

                        }
                    });
            // The refresh is sent with the account name and the stored Q and T values of the
            // chosen model.
            refreshUser.refresh(accountModel.mAccount.getAccount(), accountModel.mAccount.mQ,
                    accountModel.mAccount.mT);
        }
    }

    /**
     * 登出账号
     */
    private void logoutQihooAccount(final AccountModel accountModel) {
        if (accountModel == null) {
            return;
        }
        // onStart shows the loading dialog, onError closes it and shows a toast, and onSuccess
        // removes the row; isForceLogout returns false to the manager.
        new LogoutManager().logout(mActivity, accountModel.mAccount, new LogoutManager.ILogoutListener() {
            @Override
            public void onSuccess() {
                // runOnUiThread is used because the success work edits the list, the adapter and
                // the views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHasOperation = true;
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        adapterDelAccount(accountModel);
                        setAddAccountTips();// 在包含一个记录时添加了用户，再执行解绑时，需要修改提示信息
                        ToastManager.getInstance().showToast(
                                mActivity,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_unbind_success));
                    }
                });
            }

            @Override
            public void onStart() {
                // The dialog type depends on whether the adapter still has rows; the value is
                // handed to LoadingDialogManager unchanged.
                int loadingTypeId = mAdapter.getCount() >= 1 ? 15
                        : 12;
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                        loadingTypeId, mLoadingTimeOutListener);
            }

            @Override
            public void onError(int from, int errNo, String errMsg, RpcResponseInfo info) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }

            @Override
            public boolean isForceLogout() {
                return false;
            }

        });
    }

    /**
     * Removing the last row closes the screen with RESULT_CODE_NO_ACCOUNT. When the removed row
     * was front, the first remaining row becomes front. If it is the only one left, the group is
     * rebuilt around it through addFrontAccountFirstTime, which may move it to a free group or
     * clear group 0 when all groups are full.
     */
    private void adapterDelAccount(AccountModel accountModel) {
        mAccountList.remove(accountModel);
        if (mAccountList.isEmpty()) {
            exitForBack(RESULT_CODE_NO_ACCOUNT, null);
        } else {
            if (mAccountManageHelper.isFrontAccount(accountModel)) {
                mAccountManageHelper.delAccount(accountModel);
                // The count is read after delAccount, so a value below 2 means at most one entry
                // is left in storage for this group.
                int groupNum = mAccountManageHelper.getAccountCount(mCurGroupIndex);
                AccountModel nextFront = mAccountList.get(0);
                if (groupNum < 2) { // 如果这个组只剩一个，则清空组, 不改index了。
                    mAccountManageHelper.clearGroupByIndex(mCurGroupIndex);
                    mAccountList.clear();
                    addFrontAccountFirstTime(nextFront.mAccount);
                } else {
                    mAccountManageHelper.setFrontAccount(nextFront);
                }
            } else {
                mAccountManageHelper.delAccount(accountModel);
            }
            // Redraws after either path so the marker and the row count match storage.
            mAdapter.notifyDatasetChanged();
        }
    }

    /**
     * Stores the new login, broadcasts it, then redraws; the caller updates the tips afterwards.
     */
    private void adapterAddAccount(QihooAccount account) {
        addFrontAccountByLogin(account);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(account);
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list_manager);
        initDataFromBundle(getIntent().getExtras());
        initViews();
    }

    @Override
    public void onDestroy() {
        // Closes any open loading dialog before the activity goes away.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);

        // 登出时，可能只剩一个，需要清空这个组
        clearLessTwoStorage();
        super.onDestroy();
    }

    /**
     * 清空组内少于两个的存储
     */
    private void clearLessTwoStorage() {
        // Uses the helper and group index set during initViews.
        ArrayList<AccountModel> curGroupList = mAccountManageHelper.getAccountList(mCurGroupIndex);
        if (curGroupList.size() < 2) {
            mAccountManageHelper.clearGroupByIndex(mCurGroupIndex);
        }
    }

    /**
     * 根据登录类型，获取默认登录页
     */
    private String getLoginFirstPage(String type) {
        // Any unknown type, including null, falls back to the SMS login page, since the equals
        // checks are called on the constants.
        if ("SMS".equals(type)) {
            return "qihoo_account_sms_phone_login_view";
        } else if ("default_360".equals(type)) {
            return "qihoo_account_login_view";
        } else if ("PhonePwd".equals(type)) {
            return "qihoo_account_phone_pwd_login_view";
        } else {
            return "qihoo_account_sms_phone_login_view";
        }
    }

    /**
     * 进入登录页
     */
    private void startQihooAccountLogin() {
        // Closes swiped rows before leaving for the login screen.
        mAdapter.closeAllItems();
        // Without a launch bundle the login screen is not opened.
        if (mBundle != null) {
            boolean isFullPage = mBundle.getBoolean("qihoo_account_is_full_page");
            Class<?> activity = LoginPageActivityTools.getLoginPageActivityWithoutSso(isFullPage);
            Intent intent = new Intent(this, activity);
            intent.putExtras(mBundle);
            // The first page is chosen from the login type in the launch bundle.
            intent.putExtra("qihoo_account_first_page", getLoginFirstPage(mLoginType));
            intent.putExtra("qihoo_account_force_show_back", true);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    @Override
    public void onBackPressed() {
        if (mHasOperation) {
            backSuccess();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful login that carries data changes the list; a cancelled login leaves it
        // unchanged.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK && data != null) {
                mHasOperation = true;
                // The tips are recomputed after adding, because the group now has one free slot
                // less.
                adapterAddAccount((QihooAccount) data.getParcelableExtra("data"));
                setAddAccountTips();
            }
        }
    }
}
