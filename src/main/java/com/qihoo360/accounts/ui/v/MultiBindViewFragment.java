/*
 * Shows a prompt, a protocol checkbox and a continue button for the multi-bind step, with the
 * presenter supplying the prompt text and the continue action. Unlike the password screens,
 * initViews runs only when the root is first inflated, so later onCreateView calls reuse the
 * widgets as they are. mArgsBundle, however, is overwritten on every call. The help button is
 * handled locally and opens a web page view without involving the presenter.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.MultiBindPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.base.v.IMultiBindView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(MultiBindPresenter.class)
public class MultiBindViewFragment extends ViewFragment implements IMultiBindView {
    private View mRootView;
    private TextView mPromptContentView;
    private Button mContinueBtn;
    private CheckBox mCheckView;


    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        mArgsBundle = bundle;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_multi_bind, container, false);
            // Widgets are wired only on first inflation; on reuse the field references still point
            // into the cached root.
            initViews();
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews() {

        SpecialTitleBar mTitleBar = new SpecialTitleBar(this, mRootView, mArgsBundle);

        mTitleBar.updateSpecialTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", R.string.qihoo_accounts_bind_phone_title);

        mPromptContentView = (TextView) mRootView.findViewById(R.id.prompt_content_view);

        mCheckView = (CheckBox) mRootView.findViewById(R.id.protocol_checkbox);

        mContinueBtn = (Button) mRootView.findViewById(R.id.continue_btn);

        // Builds the web view arguments from a localized title and a fixed help address, then
        // opens the view by name.
        mRootView.findViewById(R.id.question_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = WebViewPageHelper.generateBundle(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_multi_bind_web_title), "https://help.example/findpwdwap/customerhelper?client=app");
                showView("qihoo_account_web_view", bundle);
            }
        });

    }

    @Override
    public void showPrompt(String content) {
        mPromptContentView.setText(content);
    }


    @Override
    public boolean isProtocolChecked() {
        // The checkbox has no listener here; the presenter reads its state through this method
        // when it needs it.
        return mCheckView.isChecked();
    }

    @Override
    public void onContinueButtonClick(final UserActionCallback callback) {
        // Despite the name, this installs the click handler rather than responding to a click; a
        // null callback is ignored at click time.
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }
}
