/*
 * Entry screen for resetting a password, with one button for the phone route and one for the email
 * route. Unlike its neighbours it has no presenter annotation and handles its own clicks. Each
 * onCreateView runs initViews, which sets the title and text and stores the latest bundle. onClick
 * then opens the view named for the chosen route and passes that stored bundle on.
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
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.widget.TitleBar;

public class FindPwdEnterViewFragment extends ViewFragment implements View.OnClickListener {

    private View mRootView;
    private Button mModifyPwdPhoneBtn;
    private Button mModifyPwdEmailBtn;
    private TitleBar mTitleBar;
    private Bundle mBundle;

    /**
     * mBundle is replaced on every onCreateView, so a click always forwards the most recent
     * bundle.
     */
    private void initViews(Bundle bundle) {
        mBundle = bundle;
        mTitleBar = new TitleBar(FindPwdEnterViewFragment.this, mRootView, bundle);
        mTitleBar.updateTitle(R.string.qihoo_accounts_findpwd_by_mobile_reset);
        mModifyPwdPhoneBtn = (Button) mRootView.findViewById(R.id.reset_pwd_phone_btn);
        mModifyPwdEmailBtn = (Button) mRootView.findViewById(R.id.reset_pwd_email_btn);
        TextView tv_content = (TextView) mRootView.findViewById(R.id.text_content);
        String str = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_modify_pwd_enter_tv_content);
        tv_content.setText(str);

        // 注册事件监听
        mModifyPwdPhoneBtn.setOnClickListener(this);
        mModifyPwdEmailBtn.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs after both branches, so the listeners and texts are reapplied even when
        // the cached root is reused.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_enter, container, false);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }

        initViews(savedInstanceState);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Branches on the view id so that one listener serves both buttons; clicks from any other
        // view do nothing.
        if (v.getId() == R.id.reset_pwd_phone_btn) {
            showView("qihoo_account_find_pwd_input", mBundle);
        } else if (v.getId() == R.id.reset_pwd_email_btn) {
            showView("qihoo_account_find_pwd_other_input", mBundle);
        }
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }
}
