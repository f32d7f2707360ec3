/*
 * Lists the account's security methods, one row for the login email and one for the security
 * email, inside a LinearLayout under a fixed title and tip text. The root view is inflated once
 * and reused, but every onCreateView clears the rows. The presenter must therefore call
 * showLoginEmailView and showSecEmailView again after each creation to fill the list. Each row is
 * a SecWayView created on first use and then updated in place. Rows appear in the order the show
 * methods are called.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.SecWaysPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ISecWaysView;
import com.qihoo360.accounts.ui.widget.SecWayView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(value = SecWaysPresenter.class)
public class SecWaysFragment extends ViewFragment implements ISecWaysView {

    private View mRootView;
    private SecWayView mLoginEmailView;
    private SecWayView mSecEmailView;

    private TextView mSecWaysTips;
    private LinearLayout mSecWaysContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sec_ways, container, false);
            initViews(arguments);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ViewGroup root = (ViewGroup) viewParent;
                root.removeView(mRootView);
            }
        }

        // This runs on every call, including the first, so rows from an earlier display are not
        // shown again until the show methods add them back.
        mSecWaysContainer.removeAllViews();
        return mRootView;
    }

    private void initViews(Bundle arguments) {
        TitleBar titleBar = new TitleBar(this, mRootView, arguments);
        titleBar.updateTitle(R.string.qihoo_accounts_sec_ways_title);

        mSecWaysContainer = (LinearLayout) mRootView.findViewById(R.id.sec_ways_container);

        mSecWaysTips = (TextView) mRootView.findViewById(R.id.sec_ways_tips);
        // The tip is read through ResourceReadUtils rather than set from the resource id directly.
        mSecWaysTips.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_tips_sec_ways));

    }

    @Override
    public void showLoginEmailView(String email, UserActionCallback callback) {
        // A null or empty email adds no row, and any row from an earlier call stays cleared.
        if (TextUtils.isEmpty(email)) {
            return;
        }

        // The row object is created once and reused, so later calls only change its content.
        if (mLoginEmailView == null) {
            mLoginEmailView = new SecWayView(mActivity, mSecWaysContainer);
        }

        // The row gets an email icon, a localized label, the address itself and the callback to
        // run for it.
        mLoginEmailView.update(R.drawable.qihoo_accounts_email,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_sec_ways_login_email), email, callback);

        addView(mLoginEmailView);
    }

    @Override
    public void showSecEmailView(String email, UserActionCallback callback) {
        // As with the login email, a null or empty address adds no row.
        if (TextUtils.isEmpty(email)) {
            return;
        }

        if (mSecEmailView == null) {
            mSecEmailView = new SecWayView(mActivity, mSecWaysContainer);
        }

        mSecEmailView.update(R.drawable.qihoo_accounts_email,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_sec_ways_sec_email), email, callback);

        addView(mSecEmailView);
    }

    /**
     * LinearLayout.addView appends at the end, so the rows follow the order of the show calls.
     */
    private void addView(SecWayView view) {
        mSecWaysContainer.addView(view.getRootView());
    }
}
