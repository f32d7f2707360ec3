/*
 * Confirms a login started by scanning a QR code. onCreate installs a wrapping inflater factory,
 * applies the alert UI settings and language, and builds a QrcodeOkPresenter from the intent
 * extras. It then binds the views and tells the presenter the code was scanned. From then on the
 * presenter drives the screen through the IQrcodeOKView methods: it switches between a progress
 * bar and the content area and points the single button at a different action for each state.
 * Results from the login and bind-phone screens it opens are passed back to the presenter through
 * onActivityResult.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.factory.QihooAccountFactory;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.base.p.BindMobileActionCallback;
import com.qihoo360.accounts.ui.base.p.QrcodeOkPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IQrcodeOKView;
import com.qihoo360.accounts.ui.tools.AlertUiVersion;
import com.qihoo360.accounts.ui.tools.StatusBarUtils;

public class QrcodeOkActivity extends Activity implements IQrcodeOKView, View.OnClickListener {

    /**
     * Created in onCreate before initViews runs; onDestroy and every button action dereference it
     * without a null check.
     */
    private QrcodeOkPresenter mOkPresenter;

    private TextView mAccountNameTV;

    private ImageView mUserAvatar;

    private ImageView mAvatarMask;

    private View mOptLayoutView;

    private View mQrContentView;

    private ProgressBar mProgressBar;

    private Button mLoginBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The current factory is handed to QihooAccountFactory so it can wrap it, and the swap
        // happens before setContentView so the layout inflation goes through the wrapper.
        LayoutInflater.Factory factory = inflater.getFactory();
        QihooAccountFactory lf = new QihooAccountFactory(factory);
        inflater.setFactory(lf);

        setContentView(R.layout.activity_qrcode_ok);

        Bundle requestParam = getIntent().getExtras();
        // Custom request parameters are read only when the intent carries extras; otherwise
        // AlertUiVersion is left untouched.
        if (requestParam != null) {
            Bundle customParams = requestParam.getBundle("qihoo_account_custome_request_params");
            AlertUiVersion.setAlertUiVersion(customParams);
        }

        setLanguage();

        // initData receives the extras before initViews, because initViews already asks the
        // presenter for the user name.
        mOkPresenter = new QrcodeOkPresenter(this, this);

        mOkPresenter.initData(getIntent().getExtras());

        initViews();

        // Sent only after initViews, so any view callback the presenter makes finds the view
        // fields assigned.
        mOkPresenter.notifyQrcodeScaned();

        StatusBarUtils.setStatusBarBackground(this);
    }

    private void initViews() {
        TextView mTvTitle = (TextView) findViewById(R.id.qihoo_accounts_top_title);
        mTvTitle.setText(ResourceReadUtils.getString(this, R.string.qihoo_accounts_scan_login));

        findViewById(R.id.qihoo_accounts_top_back).setOnClickListener(this);
        findViewById(R.id.qihoo_accounts_top_right).setVisibility(View.GONE);
        findViewById(R.id.qihoo_accounts_top_close).setVisibility(View.GONE);

        mProgressBar = (ProgressBar) findViewById(R.id.qihoo_accounts_horizonal_progressbar);
        mQrContentView = findViewById(R.id.qihoo_accounts_qrcode_content_layout);
        mUserAvatar = (ImageView) findViewById(R.id.qihoo_accounts_qrcode_avatar);
        mAvatarMask = (ImageView) findViewById(R.id.qihoo_accounts_qrcode_avatar_mask);
        mOptLayoutView = findViewById(R.id.qihoo_accounts_qrcode_opt_layout);

        mAccountNameTV = ((TextView) findViewById(R.id.qihoo_accounts_remind_txt));
        // Placed after the avatar, mask and name views are assigned, since showUserInfo writes to
        // all three if the presenter answers through it.
        mOkPresenter.showUserNameStr();

        mLoginBtn = ((Button) findViewById(R.id.qihoo_accounts_qrcode_login_btn));
        // Until a state method installs its own listener, a click on this button reaches onClick,
        // which ignores every id except the top back button.
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qihoo_accounts_top_back) {
            mOkPresenter.cancelLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guarded against a missing presenter before forwarding the request code and result.
        if (mOkPresenter != null)
            mOkPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        mOkPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Falls back to zh_CN when the resource lookup throws. The value is stored statically in
     * ClientAuthKey, so it affects every later user of that class.
     */
    private void setLanguage() {
        String lang;
        try {
            lang = ResourceReadUtils.getString(this, com.qihoo360.accounts.ui.base.R.string.quc_lang);
        } catch (Exception e) {
            lang = "zh_CN";
        }
        ClientAuthKey.setQucLanguage(lang);
    }

    @Override
    public void showLoading() {
        // Hides both content areas and shows only the progress bar; showContentView does the exact
        // reverse.
        mOptLayoutView.setVisibility(View.GONE);
        mQrContentView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentView() {
        mOptLayoutView.setVisibility(View.VISIBLE);
        mQrContentView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showUserInfo(String username, QihooAccount mAccount) {
        // A null account leaves the avatar, name text and mask unchanged.
        if (mAccount != null) {
            new QucImageLoader.Builder(this)
                    .setUrl(mAccount.getAvatorUrl())
                    .toCircleImage(true)
                    .setImageView(mUserAvatar).create()
                    .loadImage();
            mAccountNameTV.setText(getShowUsernameString(username, mAccount));
            // Puts the default head drawable on the mask view after the avatar load is started.
            ResourceReadUtils.setBackground(this, mAvatarMask, R.drawable.icon_user_head_default);
        }
    }

    private void loadDefaultAvatar(int icon) {
        ResourceReadUtils.setBackground(this, mAvatarMask, icon);
    }

    /**
     * Builds two lines: the name in the username colour, then the confirm hint in the tips colour
     * at 12 dip (the true flag means dip units). An empty or null username falls back to the
     * account's getAccount value.
     */
    private SpannableStringBuilder getShowUsernameString(String username, QihooAccount mAccount) {
        SpannableStringBuilder name = new SpannableStringBuilder("");
        appendString(name, TextUtils.isEmpty(username) ? mAccount.getAccount() : username, R.color.qihoo_accounts_qr_code_username);

        name.append("\n");

        appendString(name, ResourceReadUtils.getString(this, R.string.qihoo_accounts_confirm_info_hint)
                , R.color.qihoo_accounts_qr_code_tips_color, new AbsoluteSizeSpan(12, true));
        return name;
    }

    private SpannableStringBuilder getErrorMsg(String msg) {
        SpannableStringBuilder name = new SpannableStringBuilder("");
        appendString(name, msg, R.color.qihoo_accounts_qr_code_error);
        return name;
    }

    private SpannableStringBuilder getErrorMsg(int resId) {
        SpannableStringBuilder name = new SpannableStringBuilder("");
        appendString(name, ResourceReadUtils.getString(this, resId), R.color.qihoo_accounts_qr_code_error);
        return name;
    }

    /**
     * The start index is taken before appending, so the colour span covers only the new text. For
     * example, with "abc\n" (length 4) and "hint" appended, the span runs from 4 to 8.
     * EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the span.
     */
    private void appendString(SpannableStringBuilder name, String str, int colorRes) {
        int index = name.length();
        name.append(str);

        name.setSpan(new ForegroundColorSpan(ResourceReadUtils.getColor(this, colorRes)), index, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The parameter named AbsoluteSizeSpan hides the class name inside this method. The size span
     * gets exactly the same range as the colour span.
     */
    private void appendString(SpannableStringBuilder name, String str, int colorRes, AbsoluteSizeSpan AbsoluteSizeSpan) {
        int index = name.length();
        name.append(str);

        name.setSpan(new ForegroundColorSpan(ResourceReadUtils.getColor(this, colorRes)), index, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setSpan(AbsoluteSizeSpan, index, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Each state method replaces the button's listener, so only the action of the most recent
     * state runs. A null callback turns the button into a no-op.
     */
    @Override
    public void showNotLoginView(final UserActionCallback callback) {
        showContentView();
        loadDefaultAvatar(R.drawable.icon_user_default_head);
        mAccountNameTV.setText(getErrorMsg(R.string.qihoo_accounts_not_login));

        mLoginBtn.setText(ResourceReadUtils.getString(this, R.string.qihoo_accounts_goto_login));
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showQrcodeExpire(final UserActionCallback callback) {
        showContentView();
        // Uses the same failure icon and re-scan label as showOtherErrorPage but shows a fixed
        // expiry message.
        loadDefaultAvatar(R.drawable.icon_user_code_failure);
        mAccountNameTV.setText(getErrorMsg(R.string.qihoo_accounts_qrcode_expire));

        mLoginBtn.setText(ResourceReadUtils.getString(this, R.string.qihoo_accounts_qrcode_re_scan));
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showLackUserInfoView(String errorMsg, final UserActionCallback callback) {
        showContentView();
        loadDefaultAvatar(R.drawable.icon_user_complete_data);
        // The message comes from the caller as a string, not from a resource id as in the
        // not-logged-in and expired states.
        mAccountNameTV.setText(getErrorMsg(errorMsg));

        mLoginBtn.setText(ResourceReadUtils.getString(this, R.string.qihoo_accounts_qrcode_lack_user_info));
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Takes no callback. The button calls doQrcodeLogin on the presenter directly, so confirming
     * is the only state whose action stays inside the presenter.
     */
    @Override
    public void showOathView(String username, QihooAccount mAccount) {
        showContentView();
        showUserInfo(username, mAccount);

        mLoginBtn.setText(ResourceReadUtils.getString(this, R.string.qihoo_accounts_scan_confirm_login));
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOkPresenter.doQrcodeLogin();
            }
        });
    }

    @Override
    public void showOtherErrorPage(String msg, final UserActionCallback callback) {
        showContentView();
        loadDefaultAvatar(R.drawable.icon_user_code_failure);
        // The caller's message is shown as is in the error colour; null or empty text is not
        // replaced.
        mAccountNameTV.setText(getErrorMsg(msg));

        mLoginBtn.setText(ResourceReadUtils.getString(this, R.string.qihoo_accounts_qrcode_re_scan));
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void toLoginPage(IAccountListener mLoginAndRegisterListener, int requestCode) {
        // Passes the extras this activity was started with on to the login flow, and the result
        // returns through onActivityResult with the given request code.
        AddAccountsUtils.startLogin(this, getIntent().getExtras(), mLoginAndRegisterListener, requestCode);
    }

    @Override
    public void toBindPhonePage(QihooAccount qihooAccount, BindMobileActionCallback callback, int requestCode) {
        // Hands the account's mQ and mT fields to the bind flow. The account must be non-null
        // here, because it is dereferenced without a check.
        AddAccountsUtils.accountBindMobile(this, getIntent().getExtras(), callback, requestCode,
                qihooAccount.mQ, qihooAccount.mT);
    }
}
