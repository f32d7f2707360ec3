/*
 * Builds a login screen whose title, optional subtitle and item string are read from the arguments
 * Bundle. The item string is handed to a PassiveInputView, which lays out the list. The root view
 * is inflated once and reused: later onCreateView calls only detach it from its old parent and
 * return it. The presenter named in the annotation wires the auth click listener through
 * setAuthClickListener, which needs onCreateView to have run first. A click in onClick switches to
 * the view registered as "qihoo_account_login_view".
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.PassiveAuthLoginPresenter;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.widget.PassiveInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(value = PassiveAuthLoginPresenter.class)
public class QihooAccountsPassiveLoginViewFragment extends ViewFragment implements
        IAuthLoginView, View.OnClickListener {

    private View mRootView;

    /**
     * 标题
     */
    private String mTitle;

    /**
     * 子标题
     */
    private String mSubTitle;

    /**
     * item
     */
    private String mShowItems;

    /**
     * 列表封装
     */
    private PassiveInputView mPassiveInputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {

        // Only the first call inflates and reads the arguments, so arguments passed on later calls
        // are ignored.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_passive_login, container, false);
            initParams(arguments);
            initView(arguments);
        } else {
            // A view can have only one parent, and adding one that still has a parent throws
            // IllegalStateException, so the reused view is detached before it is returned.
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ViewGroup root = (ViewGroup) viewParent;
                root.removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initParams(Bundle arguments) {
        // getString gives null for a missing key, and a null Bundle here throws
        // NullPointerException.
        mTitle = arguments.getString("qihoo_accounts_passive_login_title");
        mSubTitle = arguments.getString("qihoo_accounts_passive_login_sub_title");
        mShowItems = arguments.getString("qihoo_accounts_passive_login_items");
    }

    private void initView(Bundle arguments) {

        TitleBar mTitleBar = new TitleBar(this, mRootView, arguments);
        mTitleBar.updateTitle(mTitle);
        mTitleBar.setTitleBold();

        TextView subTitle = (TextView) mRootView.findViewById(R.id.qihoo_accounts_title_des);
        subTitle.setText(mSubTitle);

        // The text is set first and the view is then hidden for a null or empty subtitle, so GONE
        // frees its space instead of leaving a blank line.
        if (TextUtils.isEmpty(mSubTitle)) {
            subTitle.setVisibility(View.GONE);
        }

        mPassiveInputView = new PassiveInputView(this, mRootView);
        mPassiveInputView.updateView(mShowItems);
    }



    /**
     * set click listener here.
     *
     * @param authClickListener 登录效果click listener
     */
    @Override
    public void setAuthClickListener(IAuthClickListener authClickListener) {
        // mPassiveInputView is created in initView, so calling this before the first onCreateView
        // throws NullPointerException.
        mPassiveInputView.setAuthClickListener(authClickListener);
    }

    @Override
    public void onClick(View v) {

        // The clicked view is not inspected: every click opens the login view with no extra
        // arguments.
        showView("qihoo_account_login_view", null);
    }
}
