/*
 * Shows the accounts bound on one third-party platform and lets the user unbind them by swiping a
 * row or add one with the title bar's plus button. The starting list, the platform and the q/t
 * strings come from the launch intent's extras and are held in fields that the adapter, the
 * requests and the footer all read. An unbind that succeeds removes that row locally. A bind that
 * succeeds reloads the whole list from the server. Any success sets mHasOperation, so leaving
 * returns RESULT_OK to the caller.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.base.settings.SettingGetBindAuthList;
import com.qihoo360.accounts.ui.base.settings.SettingUnbindAuth;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.BindAuthModel;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters.BaseSwipeAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.util.Attributes;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QihooAccountSetAuthManagerActivity extends BaseSettingActivity {
    /**
     * Extra keys and request code shared by launch(), initDataFromBundle() and onActivityResult();
     * the q/t extras use literal keys instead.
     */
    private static final String KEY_LIST = "key.list";
    private static final String KEY_PLATFORM = "key.platform";
    private static final int REQUEST_CODE_ADD_AUTH = 17;

    private BindAuthListAdapter mAdapter;
    private ListView mAuthListView;
    private TextView mFooterTipsView;

    private AccountCustomDialog mLoadingDialog;
    private ArrayList<BindAuthModel> mAuthList;

    private View mFooterView;

    private SettingTitleBar mTitleBar;

    private String mPlatform;
    private String mQ;
    private String mT;

    private SettingUnbindAuth mUnbindAuth;
    private SettingGetBindAuthList mGetBindList;

    private Bundle mBundle;

    /**
     * Set after a successful bind or unbind and never cleared; back() and onBackPressed() report
     * RESULT_OK only when it is true.
     */
    private boolean mHasOperation = false;

    /**
     * Shared by both loading dialogs; when the dialog's timeout fires, it only dismisses the
     * dialog and does not cancel the request.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * The title falls back to the Sina string for any platform other than "weixin" or "qq",
     * including a null platform.
     */
    private void initTitleBar() {
        mTitleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        if ("weixin".equals(mPlatform)) {
            mTitleBar.updateTitle(R.string.qihoo_accounts_setting_auth_title_wechat);
        } else if ("qq".equals(mPlatform)) {
            mTitleBar.updateTitle(R.string.qihoo_accounts_setting_auth_title_qq);
        } else {
            mTitleBar.updateTitle(R.string.qihoo_accounts_setting_auth_title_sina);
        }
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mTitleBar.showPlusBtn();
        mTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAuth();
            }
        });
    }

    /**
     * Keeps the whole extras bundle as well, because addAuth() forwards it unchanged to the bind
     * flow; with no extras every field stays null.
     */
    private void initDataFromBundle(Bundle bundle) {
        if (null != bundle) {
            mBundle = bundle;
            mAuthList = bundle.getParcelableArrayList(KEY_LIST);
            mPlatform = bundle.getString(KEY_PLATFORM);

            mQ = bundle.getString("qihoo_account_q");
            mT = bundle.getString("qihoo_account_t");
        }
    }

    /**
     * Must run after initDataFromBundle(), since setAddAccountTips() reads mAuthList.size() and
     * the title depends on mPlatform.
     */
    private void initViews() {
        initTitleBar();
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.setting_account_list_footer_view, null);
        mFooterTipsView = (TextView) mFooterView.findViewById(R.id.show_max_add_account);

        mAuthListView = (ListView) findViewById(R.id.list_view);
        // The footer is added before setAdapter() so the tips row shows under the list.
        mAuthListView.addFooterView(mFooterView);

        mAdapter = new BindAuthListAdapter();
        mAdapter.setMode(Attributes.Mode.Single);

        mAuthListView.setAdapter(mAdapter);

        setAddAccountTips();
    }

    /**
     * Starts the screen for a result; the caller gets RESULT_OK back only if something was bound
     * or unbound here.
     */
    public static void launch(Activity context, String platform, ArrayList<BindAuthModel> list, String q,
            String t, int requestCode) {
        Intent it = new Intent(context, QihooAccountSetAuthManagerActivity.class);
        it.putExtra(KEY_PLATFORM, platform);
        it.putParcelableArrayListExtra(KEY_LIST, list);

        it.putExtra("qihoo_account_q", q);
        it.putExtra("qihoo_account_t", t);

        context.startActivityForResult(it, requestCode);
    }

    /**
     * Footer text is the two resource strings with the remaining slot count between them, counted
     * against a limit of 10. For example, with 7 bound accounts restedNum is 3, so the footer
     * reads first + "3" + end and the plus button stays; with 10 it is 0 and the right button is
     * hidden.
     */
    private void setAddAccountTips() {
        int restedNum = 10 - mAuthList.size();
        String firstTips = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_first);
        String endTips = getStringByResourceUtils(R.string.qihoo_accounts_setting_max_add_account_end);
        mFooterTipsView.setText(firstTips + restedNum + endTips);

        if (0 == restedNum) {
            mTitleBar.hideRightBtn();
        } else {
            mTitleBar.showPlusBtn();
        }
    }

    /**
     * Closes any swiped-open row before handing off; the result comes back in onActivityResult()
     * with REQUEST_CODE_ADD_AUTH.
     */
    private void addAuth() {
        mAdapter.closeAllItems();
        AddAccountsUtils.authBind(this, mBundle, mPlatform, mQ, mT, REQUEST_CODE_ADD_AUTH);
    }

    /**
     * Title-bar back: exits with RESULT_OK if anything changed, otherwise with 0, which is
     * RESULT_CANCELED.
     */
    private void back() {
        if (mHasOperation) {
            exitForBack(Activity.RESULT_OK, null);
        } else {
            exitForBack(0, null);
        }
    }

    /**
     * Swipe adapter that reads mAuthList directly, so any change to that field must be followed by
     * notifyDatasetChanged().
     */
    public class BindAuthListAdapter extends BaseSwipeAdapter {

        private BindAuthListAdapter() {
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View v = inflater.inflate(R.layout.setting_auth_bind_list_item, null);

            return v;
        }

        @Override
        public void fillValues(int position, final View convertView) {
            ImageView avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            TextView userName = (TextView) convertView.findViewById(R.id.user_name);
            View delete = convertView.findViewById(R.id.swipe_delete);

            // The model is captured as final so the delete listener unbinds the account shown in
            // this row when it was filled.
            final BindAuthModel data = mAuthList.get(position);
            userName.setText(data.mBindUsername);

            // The avatar is loaded as a 50x50 circle only when a URL is present; otherwise no
            // image load is started.
            if (!TextUtils.isEmpty(data.mBindAvatarUrl)) {
                QucImageLoader.Builder builder = new QucImageLoader.Builder(mActivity);
                QucImageLoader imageLoader = builder.setUrl(data.mBindAvatarUrl).setReqWidth(50).setReqHeight(50)
                        .toCircleImage(true).hasMemeoryCache(true).setImageView(avatar).create();

                imageLoader.loadImage();
            }

            // The unbind request is sent and the row closed at once; the row only disappears
            // later, in the request's onSuccess callback.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindAuth(data);
                    ((SwipeLayout) convertView).close();
                }
            });
        }

        @Override
        public int getCount() {
            if (null != mAuthList) {
                return mAuthList.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing when the list is absent or the position is past its
            // end.
            if (null != mAuthList && position < mAuthList.size()) {
                return mAuthList.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * On success the captured model is removed from mAuthList, the list redraws and the footer
     * count is recomputed. On error the list stays as it was and the server's message is shown as
     * a toast.
     */
    private void unbindAuth(final BindAuthModel data) {
        mUnbindAuth.request(this, mQ, mT, data.mAppName, data.mBindUid, new SettingUnbindAuth.IUnBindAuthListener() {
            @Override
            public void onStart() {
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                        15, mLoadingTimeOutListener);
            }

            @Override
            public void onSuccess() {
                mHasOperation = true;
                // Removal uses the same model object the row was filled from, so the row that was
                // tapped is the one removed.
                mAuthList.remove(data);
                mAdapter.notifyDatasetChanged();
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity,
                        getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_unbind_success));

                // Recomputed after the removal so the footer count and plus button reflect the
                // freed slot.
                setAddAccountTips();
            }

            @Override
            public void onError(int errorNo, int errorCode, String errMsg, RpcResponseInfo rpcInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }
        });
    }

    /**
     * Reloads the list for the current platform from the server; it is called only after a bind
     * succeeds.
     */
    private void getBindAuthList() {
        mGetBindList.request(this, mQ, mT, mPlatform, new SettingGetBindAuthList.IGetBindListListener() {
            @Override
            public void onStart() {
                mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                        9, mLoadingTimeOutListener);
            }

            @Override
            public void onGetBindListSuccess(JSONArray rs) {
                // The list is replaced before the dialog closes and the footer is recomputed
                // afterwards, so the footer counts the new list.
                updateList(rs);
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                setAddAccountTips();
            }

            @Override
            public void onError(int errorNo, int errorCode, String errMsg, RpcResponseInfo rpcInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, errMsg);
            }
        });
    }

    /**
     * Builds a new list from the JSON array; missing keys become empty strings through optString.
     * The result replaces mAuthList as a whole instead of merging, so rows from the launch intent
     * are dropped.
     */
    private void updateList(JSONArray rs) {
        ArrayList<BindAuthModel> list = new ArrayList<BindAuthModel>();

        for (int i = 0; i < rs.length(); i++) {
            try {
                JSONObject item = rs.getJSONObject(i);
                BindAuthModel info = new BindAuthModel();
                info.mAppName = item.optString("bind_app");
                info.mBindUid = item.optString("bind_uid");
                info.mBindUsername = item.optString("bind_uname");
                info.mBindTime = item.optString("bind_time");
                info.mBindAvatarUrl = item.optString("bind_head");

                list.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad element is skipped, and the remaining elements are still added.
                continue;
            }
        }

        // Assigning a new list object is enough because the adapter reads the field on every call.
        mAuthList = list;
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_list_manager);

        // Extras are read before initViews(), which depends on them.
        initDataFromBundle(getIntent().getExtras());
        initViews();

        // The request objects are created after the views, since they are only used from later
        // user actions and results.
        mUnbindAuth = new SettingUnbindAuth();
        mGetBindList = new SettingGetBindAuthList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled bind, leaves the list and mHasOperation
        // unchanged.
        if (REQUEST_CODE_ADD_AUTH == requestCode && Activity.RESULT_OK == resultCode) {
            mHasOperation = true;
            ToastManager.getInstance().showToast(this,
                    getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_bind_success));
            // Refetches instead of inserting locally, because the result intent carries no data
            // about the new binding.
            getBindAuthList();
        }
    }

    @Override
    public void onDestroy() {
        // Closes a loading dialog that may still be showing before the activity is torn down.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    /**
     * With no changes, the default back handling finishes without setting a result, so the caller
     * receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (mHasOperation) {
            exitForBack(Activity.RESULT_OK, null);
        } else {
            super.onBackPressed();
        }
    }
}
