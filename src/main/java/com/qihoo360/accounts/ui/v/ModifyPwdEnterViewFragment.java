/*
 * Presents a choice between changing the password by phone or by email; it has no presenter and
 * handles its own clicks. Each button opens the matching view by name through showView and
 * forwards the bundle this fragment received, so the next screen gets the same arguments.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.widget.TitleBar;

public class ModifyPwdEnterViewFragment extends ViewFragment implements View.OnClickListener {
    private View mRootView;
    private TitleBar mTitleBar;
    private Button mModifyPwdPhoneBtn;
    private Button mModifyPwdEmailBtn;

    /**
     * Holds the creation bundle for onClick; initViews replaces it on every onCreateView.
     */
    private Bundle mBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_pwd_enter, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    private void initViews(Bundle bundle) {
        mBundle = bundle;
        mTitleBar = new TitleBar(this, mRootView, bundle);
        mTitleBar.updateTitle(R.string.qihoo_accounts_modify_pwd_title);

        mModifyPwdPhoneBtn = (Button) mRootView.findViewById(R.id.reset_pwd_phone_btn);
        mModifyPwdEmailBtn = (Button) mRootView.findViewById(R.id.reset_pwd_email_btn);
        mModifyPwdPhoneBtn.setOnClickListener(this);
        mModifyPwdEmailBtn.setOnClickListener(this);
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons, so it dispatches on the view id; a click from any
        // other view does nothing.
        if (view.getId() == R.id.reset_pwd_phone_btn) {
            showView("qihoo_account_modify_password_view", mBundle);
        } else if (view.getId() == R.id.reset_pwd_email_btn) {
            showView("qihoo_account_modify_password_email_view", mBundle);
        }
    }
}
