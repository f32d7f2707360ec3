/*
 * Shows the email address that must be activated, under a fixed title, with a button that triggers
 * activation. The presenter fills the address through setEmail and supplies the action through
 * setActiveAction. Both use fields assigned in initViews, so they must run after the first
 * onCreateView. The enter key and a tap on the button run the same listener.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.RegisterEmailActivePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IRegisterEmailActiveView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(value = RegisterEmailActivePresenter.class)
public class RegisterEmailActiveViewFragment extends ViewFragment implements IRegisterEmailActiveView {

    private View mRootView;
    private TextView mEmailTV;
    private Button mActiveBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        // The layout is inflated and wired only once; later calls reuse it and only detach it from
        // a previous parent so it can be attached again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_register_email_active, container, false);
            initViews(arguments);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ViewGroup root = (ViewGroup) viewParent;
                root.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle arguments) {

        TitleBar titleBar = new TitleBar(this, mRootView, arguments);
        titleBar.updateTitle(R.string.qihoo_accounts_dialog_error_active_title);
        mEmailTV = (TextView) mRootView.findViewById(R.id.register_email_addr);
        mActiveBtn = (Button) mRootView.findViewById(R.id.register_email_submit);
        // The enter key simulates a tap, so it runs whatever listener setActiveAction installed;
        // before that call the button has no listener and the key does nothing.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mActiveBtn.performClick();
            }
        });
    }

    /**
     * 设置激活按钮click事件.
     */
    @Override
    public void setActiveAction(final UserActionCallback callback) {
        // Each call replaces the previous listener, and a null callback leaves a listener that
        // does nothing.
        mActiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * 设置email地址.
     *
     * @param email email地址
     */
    @Override
    public void setEmail(String email) {
        // mEmailTV exists only after onCreateView has run.
        mEmailTV.setText(email);
    }
}
