/*
 * Entry screen for completing account info, offering a phone choice, an email choice and a jump
 * control. initViews sets the title from the bundle's full-page flag, adding a subtitle only in
 * full page, and looks up the three views. Each setter attaches a callback that simply runs on
 * click, so what each choice leads to is decided by the caller.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEnterPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoEnterView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(CompleteUserInfoEnterPresenter.class)
public class CompleteUserInfoEnterViewFragment extends ViewFragment implements ICompleteUserInfoEnterView {

    private View mRootView;
    private View mcompletePhoneBtn;
    private View mcompleteEmailBtn;
    private TitleBar mTitleBar;
    private Bundle mBundle;
    private View mJumpView;

    /**
     * The bundle must be non-null, because getBoolean is called on it directly.
     */
    private void initViews(Bundle bundle) {
        mBundle = bundle;
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(CompleteUserInfoEnterViewFragment.this, mRootView, bundle);
        if (isFullPage) {
            specialTitleBar.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_enter, true);
            specialTitleBar.updateSpecialSubTitleNew(bundle, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_complete_user_info_content));
        } else {
            specialTitleBar.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_enter, false);
        }
        mcompletePhoneBtn = mRootView.findViewById(R.id.complete_phone_btn);
        mcompleteEmailBtn = mRootView.findViewById(R.id.complete_email_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and initViews runs only the first time; later calls detach the
        // cached root from its old parent so the container can add it again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_userinfo_enter, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setCompletePhoneListener(final UserActionCallback callback) {
        // The phone choice does nothing until a callback is set; each call replaces the previous
        // listener.
        mcompletePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void setCompleteEmailListener(final UserActionCallback callback) {
        // Same pattern as the phone choice: the email button only forwards clicks to the latest
        // callback.
        mcompleteEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void setJumpClickListener(final UserActionCallback callback) {
        // The jump view runs the latest callback on each click.
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        // The value goes straight to View.setVisibility, so callers pass View's visibility
        // constants.
        mJumpView.setVisibility(visibility);
    }
}
